// Stand-in for com.google.android.gms.plus.model.people.Person (play-services-plus, no longer
// served): the profile fields the code reads.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();

    String getDisplayName();

    Name getName();

    String getBirthday();

    int getGender();

    interface Name {

        String getGivenName();

        String getFamilyName();
    }

    final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;

        private Gender() {
        }
    }
}
