package com.fenneLin.manager;

// SKELETON (issue 5): replace with the real class
public class PersonalDataLoader {
    private static final PersonalDataLoader instance = new PersonalDataLoader();

    public static PersonalDataLoader getInstance() {
        return instance;
    }

    public void load() {
    }
}
