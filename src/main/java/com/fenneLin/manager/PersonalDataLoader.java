package com.fenneLin.manager;

// SKELETON (issue 5): replace with the real class
public class PersonalDataLoader {
    public static PersonalDataLoader getInstance() {
        return null;
    }

    public void load() {
    }
}
