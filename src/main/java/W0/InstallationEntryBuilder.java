package W0;

import l2.PersistedInstallationEntry;
import l2.RegistrationStatus;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Builder of a persisted installation entry. */
public class InstallationEntryBuilder {
    public long expiresInSecs;
    public long tokenCreationEpochInSecs;
    public RegistrationStatus registrationStatus;
    public String authToken;
    public String refreshToken;
    public String firebaseInstallationId;
    public String fisError;

    public InstallationEntryBuilder setRegistrationStatus(RegistrationStatus status) {
        this.registrationStatus = status;
        return this;
    }

    public PersistedInstallationEntry build() {
        return new PersistedInstallationEntry(firebaseInstallationId, registrationStatus, authToken, refreshToken, expiresInSecs, tokenCreationEpochInSecs, fisError);
    }
}
