// Stand-in for com.google.android.gms.plus.People (play-services-plus, no longer served).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {

    /** The signed-in person; the client must be connected with Plus.API. */
    Person getCurrentPerson(GoogleApiClient googleApiClient);

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient googleApiClient, String pageToken);

    interface LoadPeopleResult extends Releasable, Result {

        PersonBuffer getPersonBuffer();

        String getNextPageToken();
    }
}
