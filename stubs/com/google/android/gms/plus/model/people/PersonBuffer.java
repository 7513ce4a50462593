// Stand-in for com.google.android.gms.plus.model.people.PersonBuffer (play-services-plus, no
// longer served): the people of a People.LoadPeopleResult.
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;
import java.util.List;

public class PersonBuffer {

    private List<Person> mPeople;

    /**
     * Takes a list and copies it, unlike the library's PersonBuffer, which wraps a DataHolder.
     */
    public PersonBuffer(List<Person> people) {
        mPeople = new ArrayList<>(people);
    }

    public int getCount() {
        return mPeople.size();
    }

    public Person get(int position) {
        return mPeople.get(position);
    }

    /** Releases the people; the buffer is empty afterwards. */
    public void close() {
        mPeople = new ArrayList<>();
    }
}
