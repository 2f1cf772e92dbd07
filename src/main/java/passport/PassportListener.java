package passport;

/* Type of MujiBaseFragment's private listener field; no method is called on it. */
public interface PassportListener {
}
