/*
 * Holds a client's generation token and client ID as one immutable value. Equality and hashing use
 * both parts, and isDescendantOf checks whether one identity's ID extends another's. Before
 * requests are sent, the app identity is checked against the root identity this way.
 */
package com.avast.android.ffl.v2;

import com.google.protobuf.ByteString;

/**
 * Represents client identification as a tuple of Client Identity Generation Token and
 * Client ID.
 */
public final class ClientIdentity {
    private final ByteString clientIdGenerationToken;
    private final String clientId;

    public ClientIdentity(ByteString clientIdGenerationToken, String clientId) {
        // Both fields are rejected when null, so equals, hashCode and isDescendantOf never
        // dereference a null field.
        if (clientIdGenerationToken == null) {
            throw new NullPointerException("clientIdGenerationToken");
        }
        if (clientId == null) {
            throw new NullPointerException("clientId");
        }
        this.clientIdGenerationToken = clientIdGenerationToken;
        this.clientId = clientId;
    }

    public ByteString getClientIdGenerationToken() {
        return clientIdGenerationToken;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientIdentity that = (ClientIdentity) o;

        // Two identities are equal only when both the client ID and the token match; the same ID
        // with a different token is not equal.
        return clientId.equals(that.clientId) && clientIdGenerationToken.equals(that.clientIdGenerationToken);

    }

    @Override
    public int hashCode() {
        int result = clientIdGenerationToken.hashCode();
        result = 31 * result + clientId.hashCode();
        return result;
    }

    // a descendant's Client ID is a strictly longer extension of the non-empty parent Client ID
    public boolean isDescendantOf(ClientIdentity parent) {
        // Example: parent "AB" and child "AB9" give true; child "AB" gives false (not longer);
        // parent "" or null gives false.
        return parent != null && parent.clientId.length() > 0 && clientId.length() > parent.clientId.length()
                && clientId.startsWith(parent.clientId);
    }
}
