package W0;

import l2.a_2;
import l2.c_2;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Builder of a persisted installation entry. */
public class InstallationEntryBuilder {
    public long expiresInSecs;
    public long tokenCreationEpochInSecs;
    public c_2 registrationStatus;
    public String authToken;
    public String refreshToken;
    public String firebaseInstallationId;
    public String fisError;

    public InstallationEntryBuilder setRegistrationStatus(c_2 status) {
        this.registrationStatus = status;
        return this;
    }

    public a_2 build() {
        return new a_2(firebaseInstallationId, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
    }
}
