package inapp;

// Plain form of a library-internal type used by the library copies in providers.
/** The client of the campaign cache. */
public class CampaignCacheClient {
}
