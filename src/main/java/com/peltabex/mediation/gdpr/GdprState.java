/*
 * The four consent states that adapters turn into their network's privacy settings, at init and on
 * change.
 */
package com.peltabex.mediation.gdpr;

/**
 * The user's GDPR consent as the adapters pass it on to the networks.
 */
public enum GdprState {
    NON_GDPR,
    GDPR_CONSENT_GIVEN,
    GDPR_CONSENT_WITHDRAWN,
    GDPR_CONSENT_UNKNOWN
}
