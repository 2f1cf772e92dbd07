package net.velnebex.passport.android.view.fragment.membershipcard;

/**
 * Arguments of the membership card destination ("target"); MembershipCardFragment uses this class
 * only for its class loader when it reads the arguments bundle.
 */
public class MembershipCardFragmentArgs {
}
