package com.fenneLin.manager;

/** Loads the personal centre's data: the account's profile from the reader server. */
public class PersonalDataLoader {
    private static final PersonalDataLoader instance = new PersonalDataLoader();

    public static PersonalDataLoader getInstance() {
        return instance;
    }

    public void load() {
        UserDataSyncer.getInstance().sync(false, null);
    }
}
