package com.peltabex.mediation.api;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mopub.volley.RequestQueue;
import com.peltabex.mediation.api.Action.ActionListener;
import com.peltabex.mediation.api.Action.Params;

import org.json.JSONObject;

/**
 * Each method builds a fresh Params, fills it under fixed wire keys and posts exactly one Action
 * of a single ActionType through postAction. Nothing is returned; any result reaches the
 * ActionListener, which callers may pass as null. Nullable or boxed optional arguments are left
 * out of the payload when null, never sent as JSON null. Key names often differ from parameter
 * names, so match server fields by the key, not the argument.
 */
public class API extends APIBase {

	/**
	 * Create an API instance.
	 *
	 * @param context the application context
	 * @param builder authenticated endpoint builder
	 */
	public API(@NonNull final Context context, @NonNull RequestBuilder builder) {
		// Leaves the request queue, main-thread handler and action blocker to APIBase; the
		// five-argument constructor below takes them from the caller instead.
		super(context, builder);
	}

	/**
	 * Create an API instance with the given request queue, handler and action blocker.
	 *
	 * @param context the application context
	 * @param queue the request queue
	 * @param builder authenticated endpoint builder
	 * @param mainHandler dispatches callbacks on main thread
	 * @param actionBlocker the action blocker
	 */
	public API(@NonNull Context context, @NonNull RequestQueue queue, @NonNull RequestBuilder builder,
				  @NonNull Handler mainHandler, @NonNull ActionBlocker actionBlocker) {
		// All five collaborators come from the caller and are passed to APIBase as given.
		super(context, queue, builder, mainHandler, actionBlocker);
	}


	/**
	 * Create a session start action to start a new session.
	 *
	 * @param model             device model
	 * @param OSVersion         OS version
	 * @param machine           machine name
	 * @param country           country name in ISO 3166-1 (two letter) format
	 * @param language          language in ISO 639-1 (two letter) format
	 * @param timezone          timezone identifier
	 * @param timeZoneOffset    timezone offset
	 * @param jailbroke         was the device jailbroke
	 * @param emulator          is this an emulator
	 * @param dPi               device pixel pr inch
	 * @param optOut            user opt out of tracking
	 * @param bundleId          app bundle id
	 * @param android_id        the unique device hardware identifier
	 * @param listener          action callback
	 */
	public void startSession(
			@Nullable String model,
			@Nullable String OSVersion,
			@Nullable String machine,
			@Nullable String country,
			@Nullable String language,
			@Nullable String timezone,
			@Nullable String timeZoneOffset,
			boolean jailbroke,
			boolean emulator,
			@Nullable Integer dPi,
			boolean optOut,
			@NonNull String bundleId,
			@NonNull String android_id,
			@Nullable ActionListener listener) {

		// Optional device fields are left out of the payload when null rather than sent as JSON
		// null; the three booleans are always written, so false is sent explicitly.
		Params params = new Params();
		if (model != null) params.put("model", model);
		if (OSVersion != null) params.put("sysver", OSVersion);
		if (machine != null) params.put("machine", machine);
		if (country != null) params.put("country", country);
		if (language != null) params.put("language", language);
		if (timezone != null) params.put("tz", timezone);
		if (timeZoneOffset != null) params.put("tzo", timeZoneOffset);
		params.put("jb", jailbroke);
		params.put("e", emulator);
		// dPi is boxed so that "no value" can be told apart from 0; null drops the "ppi" key, and
		// 0 is sent as 0.
		if (dPi != null) params.put("ppi", dPi);
		params.put("opt_out", optOut);
		params.put("bundle", bundleId); //should never be null
		params.put("android_id", android_id);        //should never be null
		postAction(new Action(ActionType.SESSION_START, params, listener));
	}

	/**
	 * Used to retrieve ad for a zone.
	 *
	 * @param zoneName          name of the zone you wish to retrieve ad for
	 * @param need              tries to settle on this zone
	 * @param timeZone          timezone identifier
	 * @param timeZoneOffset    timezone offset
	 * @param vastPrecacheList  json dictionary containing the videos in the cache which have been updated in the last 24 hours.
	 * @param listener          action callback
	 */
	public void getAds(
			@NonNull String zoneName,
			@NonNull String need,
			@NonNull String timeZone,
			@NonNull String timeZoneOffset,
			@NonNull String vastPrecacheList,
			@Nullable ActionListener listener) {
		// Every argument is required here, so "tz" and "tzo" are always present, unlike
		// resumeSession, where they may be absent.
		Params params = new Params();
		params.put("zone_name", zoneName);
		params.put("need", need);
		params.put("tz", timeZone);
		params.put("tzo", timeZoneOffset);
		params.put("vast_precache_list", vastPrecacheList);
		postAction(new Action(ActionType.GET_AD, params, listener));
	}

	/**
	 * Request all ad bodies, used on background for caching.
	 *
	 * @param timeZone          timezone identifier
	 * @param timeZoneOffset    timezone offset
	 * @param listener          action callback
	 */
	public void requestAdBodies(
			@NonNull String timeZone,
			@NonNull String timeZoneOffset,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("tz", timeZone);
		params.put("tzo", timeZoneOffset);
		postAction(new Action(ActionType.REQUEST_AD_BODY, params, listener));
	}

	/**
	 * Notify specific ad body was clicked.
	 *
	 * @param adNetworkId       ad network id.
	 * @param seconds           time in seconds when this event occurred.
	 * @param zoneId            zone id where ad was served.
	 * @param campaignId        campaign id for serve.
	 * @param assetId           asset id for serve.
	 * @param timestamp         time in seconds when this event occurred.
	 * @param listener          action callback
	 */
	public void adClicked(
			int adNetworkId,
			int zoneId,
			long seconds,
			@Nullable Integer assetId,
			@Nullable Integer campaignId,
			long timestamp,
			@Nullable ActionListener listener) {

		// The parameter order is adNetworkId, zoneId, seconds, assetId, campaignId, timestamp,
		// which is not the order the doc lists; callers bind arguments by this position. assetId
		// and campaignId are dropped when null.
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", zoneId);
		params.put("seconds", seconds);
		if (assetId != null) params.put("asset_id", assetId);
		if (campaignId != null) params.put("campaign_id", campaignId);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_CLICK, params, listener));
	}

	/**
	 * Notify that view is complete.
	 *
	 * @param adNetworkId       ad network id.
	 * @param adZoneId          zone id where ad was served.
	 * @param seconds           time in seconds when this event occurred.
	 * @param timestamp         time in seconds when this event occurred.
	 * @param listener          action callback
	 */
	public void adCompleted(
			int adNetworkId,
			int adZoneId,
			long seconds,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		// Both "seconds" and "timestamp" are sent; each comes from its own argument, and this
		// method does not derive one from the other.
		params.put("seconds", seconds);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_COMPLETE, params, listener));
	}

	/**
	 * Notify that view was skipped.
	 *
	 * @param adNetworkId       ad network id.
	 * @param adZoneId          zone id where ad was served.
	 * @param seconds           time in seconds when this event occurred.
	 * @param timestamp         time in seconds when this event occurred.
	 * @param listener          action callback
	 */
	public void adSkipped(
			int adNetworkId,
			int adZoneId,
			long seconds,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("seconds", seconds);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_VIDEO_SKIP, params, listener));
	}

	/**
	 * Notify ad was displayed.
	 *
	 * @param adNetworkId         ad network id.
	 * @param adZoneId            zone id where ad was served.
	 * @param offerId             offer id for serve.
	 * @param assetId             asset id for serve.
	 * @param campaignId          campaign id for serve.
	 * @param waterfallPosition   index of the ad (starting from top) in zone (i.e. first = 1, second = 2).
	 * @param provider            name of ad provider who served the ad.
	 * @param t_action            time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session           time (in milliseconds) passed since start of current session.
	 * @param timestamp           time in seconds when this event occurred.
	 * @param listener            action callback
	 */
	public void adDisplayed(
			int adNetworkId,
			int adZoneId,
			@Nullable Integer offerId,
			@Nullable Integer assetId,
			@Nullable Integer campaignId,
			int waterfallPosition,
			@NonNull String provider,
			long t_action,
			long t_session,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		if (offerId != null) params.put("offer_id", offerId);
		if (assetId != null) params.put("asset_id", assetId);
		if (campaignId != null) params.put("campaign_id", campaignId);
		params.put("waterfall_position", waterfallPosition);
		// The String provider is sent under "waterfall"; these ad-network payloads have no
		// "provider" key.
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_VIEW, params, listener));
	}


	/**
	 * Notify ad failed to display.
	 *
	 * @param adNetworkId         ad network id.
	 * @param adZoneId            zone id where ad was served.
	 * @param waterfallPosition   index of ad starting from top.
	 * @param provider            provider who served ad.
	 * @param t_action            time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session           time (in milliseconds) passed since start of current session.
	 * @param error               Error Code.
	 * @param timestamp           time in seconds when this event occurred.
	 * @param listener            action callback
	 */
	public void adDisplayFailed(
			int adNetworkId,
			int adZoneId,
			int waterfallPosition,
			@NonNull String provider,
			long t_action,
			long t_session,
			int error,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("waterfall_position", waterfallPosition);
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		params.put("error", error);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_VIEW_FAILED, params, listener));
	}

	/**
	 * Notify a checkAd success.
	 *
	 * @param zoneId    zone id.
	 * @param provider  the waterfall tried.
	 * @param t_action  time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session time (in milliseconds) passed since start of current session.
	 * @param listener  action callback
	 */
	public void checkAdSuccess(
			int zoneId,
			@NonNull String provider,
			long t_action,
			long t_session,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("zone_id", zoneId);
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		postAction(new Action(ActionType.NETWORK_CHECKAD_SUCCESS, params, listener));
	}

	/**
	 * Notify a checkAd fail.
	 *
	 * @param zoneId   zone id.
	 * @param provider the waterfall tried.
	 * @param t_action time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session time (in milliseconds) passed since start of current session.
	 * @param error     error code.
	 * @param listener  action callback
	 */
	public void checkAdFail(
			int zoneId,
			@NonNull String provider,
			long t_action,
			long t_session,
			int error,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// checkAd events carry no "ad_network" or "waterfall_position"; zone and provider alone
		// describe the attempt.
		params.put("zone_id", zoneId);
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		params.put("error", error);
		postAction(new Action(ActionType.NETWORK_CHECKAD_FAIL, params, listener));
	}

	/**
	 * Notify adapter successfully loaded an ad.
	 *
	 * @param adNetworkId        ad network id.
	 * @param adZoneId           zone id for ad load.
	 * @param waterfallPosition  index of ad to be loaded starting from top.
	 * @param provider           provider to be loaded.
	 * @param t_action           time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session          time (in milliseconds) passed since start of current session.
	 * @param listener           action callback
	 */
	public void adapterLoadSuccess(
			int adNetworkId,
			int adZoneId,
			int waterfallPosition,
			@NonNull String provider,
			long t_action,
			long t_session,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("waterfall_position", waterfallPosition);
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		postAction(new Action(ActionType.NETWORK_PROVIDER_LOADED, params, listener));
	}

	/**
	 * Notify adapter fail to load an ad.
	 *
	 * @param adNetworkId       ad network id.
	 * @param adZoneId          zone id for ad load.
	 * @param waterfallPosition index of ad to be loaded starting from top.
	 * @param provider          provider to be loaded.
	 * @param t_action          time (in milliseconds) passed since current Ad request invoked.
	 * @param t_session         time (in milliseconds) passed since start of current session.
	 * @param error             error code.
	 * @param reason            error reason
	 * @param listener          action callback
	 */
	public void adapterLoadFail(
			int adNetworkId,
			int adZoneId,
			int waterfallPosition,
			@NonNull String provider,
			long t_action,
			long t_session,
			int error,
			@NonNull String reason,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("waterfall_position", waterfallPosition);
		params.put("waterfall", provider);
		params.put("t_action", t_action);
		params.put("t_session", t_session);
		params.put("error", error);
		// The reason text is sent as "metadata"; there is no "reason" key in this payload.
		params.put("metadata", reason);
		postAction(new Action(ActionType.NETWORK_PROVIDER_FAILED, params, listener));
	}

	/**
	 * Notify an ad request was made.
	 *
	 * @param adNetworkId   ad network id associated with request
	 * @param zoneId        zone id associated with request
	 * @param timestamp     time in seconds when this event occurred.
	 * @param listener      action callback
	 */
	public void adapterLoadRequested(
			int adNetworkId,
			int zoneId,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", zoneId);
		// The timestamp argument goes out under the "seconds" key, and no "timestamp" key is
		// added, so this payload carries the value only as "seconds".
		params.put("seconds", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_REQUEST, params, listener));
	}

	/**
	 * Notify an adapter was not ready to load.
	 *
	 * @param adNetworkId   ad network id associated with request
	 * @param zoneId        zone id associated with request
	 * @param timestamp     time in seconds when this event occurred.
	 * @param listener      action callback
	 */
	public void adapterNotReadyToLoad(
			int adNetworkId,
			int zoneId,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", zoneId);
		// Same mapping as adapterLoadRequested: the timestamp argument is sent as "seconds" and
		// the payload has no "timestamp" key.
		params.put("seconds", timestamp);
		postAction(new Action(ActionType.NETWORK_NOT_READY, params, listener));
	}

	/**
	 * The action should be dispatched when ad content is not available locally
	 * (either deleted or expired).
	 *
	 * @param adNetworkId           ad network id associated with content.
	 * @param campaignId            campaign id associated with content.
	 * @param serveId               a smart ad identified (if available).
	 * @param expirationTimestamp   timestamp as seconds when ad content expiration.
	 * @param ttlS                  if available the ttl value.
	 * @param listener              action callback
	 */
	public void contentExpired(
			int adNetworkId,
			@Nullable String serveId,
			@Nullable Integer campaignId,
			long expirationTimestamp,
			@Nullable Integer ttlS,
			@Nullable ActionListener listener) {
		// The signature takes serveId before campaignId. Both, like ttlS, are optional and omitted
		// when null, while "expiration_timestamp" is always sent.
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		if (serveId != null) params.put("serve_id", serveId);
		if (campaignId != null) params.put("campaign_id", campaignId);
		params.put("expiration_timestamp", expirationTimestamp);
		if (ttlS != null) params.put("ttl_s", ttlS);
		postAction(new Action(ActionType.CONTENT_EXPIRED, params, listener));
	}

	/**
	 * Notify offer was viewed.
	 *
	 * @param adNetworkId   ad network id associated with offer
	 * @param adZoneId      ad zone id associated with offer
	 * @param contentId     content id associated with offer
	 * @param offerId       offer id
	 * @param timestamp     sent as "seconds"
	 * @param seconds       sent as "timestamp"
	 * @param listener      action callback
	 */
	public void offerViewed(
			int adNetworkId,
			int adZoneId,
			int offerId,
			@Nullable Integer contentId,
			long timestamp,
			long seconds,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		// Offer payloads name the zone "ad_zone_id", while the ad-network events and
		// rewardAccepted use "zone_id"; keep the key as is when copying code between these
		// methods.
		params.put("ad_zone_id", adZoneId);
		params.put("offer_id", offerId);
		if (contentId != null) params.put("content_id", contentId);
		params.put("seconds", timestamp);
		params.put("timestamp", seconds);
		postAction(new Action(ActionType.OFFER_VIEW, params, listener));
	}

	/**
	 * Notify offer accepted.
	 *
	 * @param adNetworkId   ad network id associated with offer
	 * @param adZoneId      ad zone id associated with offer
	 * @param contentId     content id associated with offer
	 * @param offerId       offer id
	 * @param timestamp     sent as "seconds"
	 * @param seconds       sent as "timestamp"
	 * @param listener      action callback
	 */
	public void offerAccepted(
			int adNetworkId,
			int adZoneId,
			int offerId,
			@Nullable Integer contentId,
			long timestamp,
			long seconds,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		// Uses the "ad_zone_id" key, as offerViewed does.
		params.put("ad_zone_id", adZoneId);
		params.put("offer_id", offerId);
		if (contentId != null) params.put("content_id", contentId);
		params.put("seconds", timestamp);
		params.put("timestamp", seconds);
		postAction(new Action(ActionType.OFFER_CLICK, params, listener));
	}

	/**
	 * Notify offer rejected.
	 *
	 * @param adNetworkId   ad network id associated with offer
	 * @param adZoneId      ad zone id associated with offer
	 * @param contentId     content id associated with offer
	 * @param offerId       offer id
	 * @param timestamp     sent as "seconds"
	 * @param seconds       sent as "timestamp"
	 * @param listener      action callback
	 */
	public void offerRejected(
			int adNetworkId,
			int adZoneId,
			int offerId,
			@Nullable Integer contentId,
			long timestamp,
			long seconds,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		// Uses the "ad_zone_id" key, as offerViewed does.
		params.put("ad_zone_id", adZoneId);
		params.put("offer_id", offerId);
		if (contentId != null) params.put("content_id", contentId);
		params.put("seconds", timestamp);
		params.put("timestamp", seconds);
		postAction(new Action(ActionType.OFFER_CANCEL, params, listener));
	}

	/**
	 * Notify rewarded offer accepted.
	 *
	 * @param adNetworkId   ad network id associated with offer
	 * @param adZoneId      ad zone id associated with offer
	 * @param timestamp     sent as "seconds"
	 * @param seconds       sent as "timestamp"
	 * @param listener      action callback
	 */
	public void rewardAccepted(
			int adNetworkId,
			int adZoneId,
			long timestamp,
			long seconds,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("seconds", timestamp);
		params.put("timestamp", seconds);
		postAction(new Action(ActionType.REWARDED_OFFER_ACCEPTED, params, listener));
	}

	/**
	 * Notify rewarded offer declined.
	 *
	 * @param adNetworkId ad network id associated with offer
	 * @param adZoneId    ad zone id associated with offer
	 * @param timestamp   sent as "seconds"
	 * @param seconds     sent as "timestamp"
	 * @param listener    action callback
	 */
	public void rewardDeclined(
			int adNetworkId,
			int adZoneId,
			long timestamp,
			long seconds,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", adZoneId);
		params.put("seconds", timestamp);
		params.put("timestamp", seconds);
		postAction(new Action(ActionType.REWARDED_OFFER_DECLINED, params, listener));
	}

	/**
	 * Send Vast Progress to HQ.
	 *
	 * @param provider    provider who served ad.
	 * @param progress    progress of content.
	 * @param timestamp   time in seconds when this event occurred.
	 * @param listener    action callback
	 */
	public void vastProgress(
			int provider,
			int progress,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// Here provider is an int and keeps its own "provider" key, unlike the ad-network events,
		// where a String provider goes out as "waterfall".
		params.put("provider", provider);
		params.put("progress", progress);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.REGISTER_VAST_PROGRESS, params, listener));
	}

	/**
	 * Send Vast Error to HQ.
	 *
	 * @param provider    provider who served ad.
	 * @param error       error value.
	 * @param timestamp   time in seconds when this event occurred.
	 * @param listener    action callback
	 */
	public void vastError(
			int provider,
			int error,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("provider", provider);
		params.put("error", error);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.REGISTER_VAST_ERROR, params, listener));
	}

	/**
	 * Send Vast Skip to HQ.
	 *
	 * @param provider    provider who served ad.
	 * @param timestamp   time in seconds when this event occurred.
	 * @param listener    action callback
	 */
	public void vastSkip(
			int provider,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("provider", provider);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.REGISTER_VAST_SKIP, params, listener));
	}

	/**
	 * Send Vast Replay to HQ.
	 *
	 * @param provider    provider who served ad.
	 * @param timestamp   time in seconds when this event occurred.
	 * @param listener    action callback
	 */
	public void vastReplay(
			int provider,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("provider", provider);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.REGISTER_VAST_REPLAY, params, listener));
	}

	/**
	 * Sends Ad Closed to HQ.
	 *
	 * @param adNetworkId ad network id.
	 * @param zoneId      "zone id"
	 * @param seconds     time in seconds when this event occurred.
	 * @param timestamp   time in seconds when this event occurred.
	 * @param listener    action callback
	 */
	public void adClosed(
			int adNetworkId,
			int zoneId,
			long seconds,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", zoneId);
		params.put("seconds", seconds);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.NETWORK_AD_CLOSE, params, listener));
	}

	/**
	 * Sends reward earned from ad to HQ
	 *
	 * @param adNetworkId ad network id.
	 * @param seconds     time in seconds when this event occurred.
	 * @param zoneId      "zone id"
	 * @param accountId   "the account which this reward relate to"
	 * @param name        "reward name"
	 * @param amount      "reward amount"
	 * @param timestamp   "time of reward delivery"
	 * @param listener    action callback
	 */
	public void rewardEarned(
			int adNetworkId,
			int zoneId,
			long seconds,
			@Nullable String accountId,
			@NonNull String name,
			int amount,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", adNetworkId);
		params.put("zone_id", zoneId);
		params.put("seconds", seconds);
		// A null accountId drops the "account_id" key; name, amount and both times are always
		// sent.
		if (accountId != null) params.put("account_id", accountId);
		// The reward name is sent as "item_id"; the payload has no "name" key.
		params.put("item_id", name);
		params.put("amount", amount);
		params.put("timestamp", timestamp);
		postAction(new Action(ActionType.REWARDED_VIDEO_COMPLETED, params, listener));
	}

	/**
	 * Ends the current session.
	 *
	 * @param listener "session end callback"
	 */
	public void endSession(@Nullable ActionListener listener) {
		// An empty Params is still attached; the action type alone carries the meaning.
		Params params = new Params();
		postAction(new Action(ActionType.SESSION_END, params, listener));
	}


	/**
	 * Registers a user's id type and associated id.
	 *
	 * @param accountId    The account id.
	 * @param type         The type of id (one of: 1 -> email, 2 -> provider, 3 -> device id)
	 * @param accountAlias The alias of the id.
	 * @param gender       User gender, can be: 0 -> on-binary, 1 -> male, 2 -> female
	 * @param accessToken  The access token to verify the accountId
	 * @param listener     Action callback.
	 */
	public void registerLoginID(
			@NonNull String accountId,
			int type,
			@NonNull String accountAlias,
			int gender,
			@NonNull String accessToken,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("account_id", accountId);
		params.put("type", type);
		params.put("account_alias", accountAlias);
		params.put("gender", gender);
		params.put("access_token", accessToken);
		postAction(new Action(ActionType.REGISTER_ID, params, listener));
	}

	/**
	 * Registers a local push notification as clicked.
	 *
	 * @param message_id             The unique identifier of the notification.
	 * @param listener      Action callback.
	 */
	public void reportFuseNotificationClicked(
			int message_id,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("message_id", message_id);
		postAction(new Action(ActionType.NOTIFICATION_CLICK, params, listener));
	}

	/**
	 * Registers a local push notification as viewed.
	 *
	 * @param message_id             The unique identifier of the notification.
	 * @param shown_on_play         whether the view interaction happened from a PLAY app
	 * @param listener      Action callback.
	 */
	public void reportFuseNotificationViewed(
			int message_id,
			int shown_on_play,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("message_id", message_id);
		// shown_on_play stays an int, so it serializes as a number rather than true or false.
		params.put("shown_on_play", shown_on_play);
		postAction(new Action(ActionType.NOTIFICATION_VIEW, params, listener));
	}

	/**
	 * Registers a push notification as viewed.
	 *
	 * @param notification_id The notification id
	 * @param token           The push token
	 * @param listener        Action callback.
	 */
	public void reportPushNotificationClicked(
			@NonNull String notification_id,
			@NonNull String token,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("notification_id", notification_id);
		params.put("token", token);
		postAction(new Action(ActionType.PUSH_NOTIFICATION_VIEW, params, listener));
	}

	/**
	 * Registers the user age.
	 *
	 * @param age      The user age.
	 * @param listener Action callback.
	 */
	public void registerUserAge(
			int age,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// Posted under the same action type as registerUserBirthday; the "age" key is the only
		// thing that separates the two payloads.
		params.put("age", age);
		postAction(new Action(ActionType.AGE_UPDATE, params, listener));
	}

	/**
	 * Registers user birthday.
	 *
	 * @param dob      The user date of birth.
	 * @param listener Action callback.
	 */
	public void registerUserBirthday(
			@NonNull String dob,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// Shares ActionType.AGE_UPDATE with registerUserAge; only the key differs, "birthdate"
		// here and "age" there, so each payload carries one of the two, never both.
		params.put("birthdate", dob);
		postAction(new Action(ActionType.AGE_UPDATE, params, listener));
	}

	/**
	 * Reports a crash information.
	 *
	 * @param crash_name The name of the crash
	 * @param info       The crash information
	 * @param stack      The crash stack
	 * @param timestamp  The crash timestamp
	 * @param logs       The crash logs
	 * @param listener   Action callback.
	 */
	public void reportCrashInformation(
			@NonNull String crash_name,
			@NonNull String info,
			@NonNull String stack,
			int timestamp,
			@NonNull String logs,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("crash_name", crash_name);
		params.put("crash_info", info);
		params.put("stack", stack);
		// timestamp is an int here, while the other events take a long; a millisecond clock
		// reading would overflow it, so callers must pass a value that fits in 32 bits.
		params.put("timestamp", timestamp);
		params.put("logs", logs);
		postAction(new Action(ActionType.GAME_CRASH, params, listener));
	}

	/**
	 * Registers a custom event.
	 *
	 * @param event_id  The custom event id.
	 * @param event_val The custom event value.
	 * @param callback  Action callback.
	 */
	public void registerCustomEvent(
			int event_id,
			int event_val,
			@Nullable ActionListener callback) {
		Params params = new Params();
		// int form of "event_val"; the String overload below writes the same key with a string
		// value.
		params.put("event_id", event_id);
		params.put("event_val", event_val);
		postAction(new Action(ActionType.REGISTER_CUSTOM_EVENT, params, callback));
	}

	/**
	 * Registers a custom event.
	 *
	 * @param event_id  The custom event id.
	 * @param event_val The custom event value.
	 * @param callback  Action callback.
	 */
	public void registerCustomEvent(
			int event_id,
			@NonNull String event_val,
			@Nullable ActionListener callback) {
		Params params = new Params();
		params.put("event_id", event_id);
		// Same key as the int overload, so "event_val" reaches the payload as a JSON string here
		// and as a number there; the action type does not tell them apart.
		params.put("event_val", event_val);
		postAction(new Action(ActionType.REGISTER_CUSTOM_EVENT, params, callback));
	}

	/**
	 * Registers a hierarchical event: Example, if you have ui.button.clicked the following can be sent
	 * e1:ui e2:button e3:clicked
	 *
	 * @param e1         First level event name
	 * @param e2         Second level event name
	 * @param e3         third level event name
	 * @param dictionary optional extra event data
	 * @param callback   Action callback.
	 */
	public void registerEvent(
			@NonNull String e1,
			@NonNull String e2,
			@NonNull String e3,
			@Nullable JSONObject dictionary,
			@Nullable ActionListener callback) {
		Params params = new Params();
		params.put("e1", e1);
		params.put("e2", e2);
		params.put("e3", e3);
		// A null dictionary leaves the key out, so the payload then holds only e1 to e3.
		if (dictionary != null)
			params.put("dictionary", dictionary);
		postAction(new Action(ActionType.ANALYTICS, params, callback));
	}

	/**
	 * Registers a hierarchical event: Example, if you have ui.button.clicked.play the following can be sent
	 * e1:ui e2:button e3:clicked e4:play v:id
	 *
	 * @param e1       First level event name
	 * @param e2       Second level event name
	 * @param e3       third level event name
	 * @param e4       fourth level event name
	 * @param v        value of the last event
	 * @param callback Action callback.
	 */
	public void registerEvent(
			@NonNull String e1,
			@NonNull String e2,
			@NonNull String e3,
			@NonNull String e4,
			@NonNull String v,
			@Nullable ActionListener callback) {
		// Four-level form; unlike the three-level overload it has no "dictionary" key, and "v" is
		// always sent.
		Params params = new Params();
		params.put("e1", e1);
		params.put("e2", e2);
		params.put("e3", e3);
		params.put("e4", e4);
		params.put("v", v);
		postAction(new Action(ActionType.ANALYTICS, params, callback));
	}

	/**
	 * Registers a single event: Example, if you have an event with id 13 the call can be
	 * event:13
	 *
	 * @param event    The event name
	 * @param callback Action callback.
	 */
	public void registerEvent(
			@NonNull String event,
			@Nullable ActionListener callback) {
		// The three registerEvent overloads all post ANALYTICS and differ only in their keys:
		// "event" alone here, "e1" to "e3" plus an optional "dictionary", or "e1" to "e4" plus
		// "v".
		Params params = new Params();
		params.put("event", event);
		postAction(new Action(ActionType.ANALYTICS, params, callback));
	}

	/**
	 * Registers push notification token.
	 *
	 * @param token    The push notification token
	 * @param listener Action callback.
	 */
	public void registerPushNotificationToken(
			@NonNull String token,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("token", token);
		postAction(new Action(ActionType.TOKEN_RECEIVED, params, listener));
	}

	/**
	 * Registers user gender.
	 *
	 * @param gender   The user gender
	 * @param listener Action callback.
	 */
	public void registerUserGender(
			int gender,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("gender", gender);
		postAction(new Action(ActionType.GENDER_UPDATE, params, listener));
	}

	/**
	 * Registers the purchase of in-app product.
	 *
	 * @param content_id        The purchase content id
	 * @param order_id          The purchase order id
	 * @param developer_payload The purchase developer payload
	 * @param purchase_state    The purchase state
	 * @param purchase_time     The purchase time
	 * @param purchase_token    The purchase token
	 * @param price             The purchase price
	 * @param currency          The purchase currency code
	 * @param play_app          States if the purchase occurred from a PLAY app
	 * @param listener          Action callback.
	 */
	public void registerInAppPurchase(
			@NonNull String content_id,
			@NonNull String order_id,
			@NonNull String developer_payload,
			@NonNull String purchase_state,
			long purchase_time,
			@NonNull String purchase_token,
			float price,
			@NonNull String currency,
			int play_app,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("content_id", content_id);
		params.put("order_id", order_id);
		params.put("developer_payload", developer_payload);
		params.put("purchase_state", purchase_state);
		// purchase_time is a long and price a float, so they serialize as JSON numbers, while
		// every other purchase field is a string except purchased_on_play.
		params.put("purchase_time", purchase_time);
		params.put("purchase_token", purchase_token);
		params.put("price", price);
		params.put("currency", currency);
		// play_app is an int flag sent as "purchased_on_play", so it serializes as a number, not a
		// JSON boolean.
		params.put("purchased_on_play", play_app);

		postAction(new Action(ActionType.INAPP_PURCHASE, params, listener));
	}

	/**
	 * Registers parental consent.
	 *
	 * @param hasConsent whether this is given from the parents or not
	 * @param listener   Action callback.
	 */
	public void registerParentalConsent(
			boolean hasConsent,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("consent", hasConsent);
		postAction(new Action(ActionType.REGISTER_PARENTAL_CONSENT, params, listener));
	}

	/**
	 * Register virtual goods purchase.
	 *
	 * @param vid          VirtualGoodID: ID to denote the virtual good
	 * @param amount       The amount spent.
	 * @param currencyType The ID of the instance that is being spent on Virtual Goods.
	 * @param listener     Action callback.
	 */
	public void registerVirtualGoodsPurchase(
			int vid,
			int amount,
			int currencyType,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// vid and currencyType are renamed on the wire to "vg_id" and "currency_id".
		params.put("vg_id", vid);
		params.put("amount", amount);
		params.put("currency_id", currencyType);
		postAction(new Action(ActionType.REGISTER_VIRTUAL_GOODS_PURCHASE, params, listener));
	}

	/**
	 * Report the response time for ad mediation.
	 *
	 * @param attempt  the total amount of requests it took to a get a valid ad, mediation succeeded.
	 * @param time     the total time spent in mediation in milliseconds.
	 * @param serTime  the server time for a request.
	 * @param listener Action callback.
	 */
	public void reportResponseTime(
			int attempt,
			long time,
			float serTime,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// Keys are one or two letters: "a" is the attempt count, "t" the mediation time in
		// milliseconds, "st" the server time as a float.
		params.put("a", attempt);
		params.put("t", time);
		params.put("st", serTime);
		postAction(new Action(ActionType.REGISTER_RESPONSE_TIME, params, listener));
	}

	/**
	 * The resume session action is similar to the session start action, used when
	 * an existing session is resumed instead of a new one being started.
	 *
	 * @param timezone         timezone identifier
	 * @param timeZoneOffset   timezone offset
	 * @param need             zone to settle on
	 * @param vastPrecacheList json dictionary containing the videos in the cache which have been updated in the last 24 hours.
	 * @param listener         action callback
	 */
	public void resumeSession(
			@Nullable String timezone,
			@Nullable String timeZoneOffset,
			@NonNull String need,
			@NonNull String vastPrecacheList,
			@Nullable ActionListener listener) {
		Params params = new Params();
		// A null timezone or offset drops its key; "need" and "vast_precache_list" are always
		// sent, as in getAds.
		if (timezone != null) params.put("tz", timezone);
		if (timeZoneOffset != null) params.put("tzo", timeZoneOffset);
		params.put("need", need);
		params.put("vast_precache_list", vastPrecacheList);
		postAction(new Action(ActionType.RESUME_SESSION, params, listener));
	}

	/**
	 * Register resource count changes.
	 *
	 * @param type     Total counter for Resources
	 * @param value    Total count for the current resource
	 * @param listener Action callback
	 */
	public void registerResource(
			int type,
			int value,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("type", type);
		params.put("value", value);
		postAction(new Action(ActionType.REGISTER_RESOURCE, params, listener));
	}

	/**
	 * Suspend session for current session.
	 *
	 * @param listener Action callback
	 */
	public void suspendSession(@Nullable ActionListener listener) {
		// Empty payload; SUSPEND_SESSION alone identifies the request.
		Params params = new Params();
		postAction(new Action(ActionType.SUSPEND_SESSION, params, listener));
	}

	/**
	 * Register opt out of tracking.
	 *
	 * @param optedOut "User Opts Out"
	 * @param listener Action callback
	 */
	public void registerUserOptOut(boolean optedOut, @Nullable ActionListener listener) {
		// Reuses the "opt_out" key from startSession, so the same boolean appears under the same
		// name in both payloads.
		Params params = new Params();
		params.put("opt_out", optedOut);
		postAction(new Action(ActionType.USER_OPT_OUT, params, listener));
	}

	/**
	 * Requests the current server UTC time.
	 */
	public void updateServerUTCTime(@Nullable ActionListener listener) {
		// Empty payload; the server time, if any, comes back only through the listener.
		Params params = new Params();
		postAction(new Action(ActionType.FETCH_SERVER_UTC_TIME, params, listener));
	}

	/**
	 * Reports a cached VAST video being deleted. All eleven values are always sent: sizes as
	 * floats, times as longs, and video_displayed as a JSON boolean.
	 */
	public void registerVastDelete(
			@NonNull String serve_id,
			float current_cache_size,
			float current_cache_limit,
			float file_size,
			long timestamp,
			long download_timestamp,
			long last_update_timestamp,
			boolean video_displayed,
			int reason,
			int vast_caching_type,
			@NonNull String vastPrecacheList,
			@Nullable ActionListener listener
	) {
		Params params = new Params();

		params.put("serve_id", serve_id); //string Smart Ad ID of the partially cached VAST
		params.put("current_cache_size", current_cache_size); //overall size of cached content (excluding file currently being downloaded)
		params.put("current_cache_limit", current_cache_limit); //max file cache size
		params.put("file_size", file_size); //File size of current video
		params.put("timestamp", timestamp); //current time
		params.put("download_timestamp", download_timestamp); //long timestamp of the time video download was completed
		// The key is "last_updated_timestamp" while the parameter is last_update_timestamp.
		params.put("last_updated_timestamp", last_update_timestamp); //long timestamp of the last successfully downloaded video
		params.put("video_displayed", video_displayed); // boolean if this video was ever displayed
		params.put("reason", reason); //int reason the file was deleted
		params.put("vast_caching_type", vast_caching_type); // caching type used to download the video
		params.put("vast_precache_list", vastPrecacheList); // json dictionary containing the videos in the cache which have been updated in the last 24 hours

		postAction(new Action(ActionType.VAST_DELETE, params, listener));
	}

	/**
	 * Reports the outcome of a VAST video download, including the HTTP status and an error code.
	 * Every field is required and always sent; campaign_id is a String here, unlike the Integer
	 * used elsewhere.
	 */
	public void registerVastStatus(
			int ad_network,
			@NonNull String download_timestamp,
			long download_duration,
			float file_size,
			int error,
			int http_status_code,
			@NonNull String video_hostname,
			@NonNull String video_path,
			@NonNull String campaign_id,
			@NonNull String serve_id,
			int vast_caching_type,
			@NonNull String vastPrecacheList,
			@Nullable ActionListener listener
	) {
		Params params = new Params();

		params.put("ad_network", ad_network);
		// download_timestamp is a String here, while registerVastDelete sends a long under the
		// same key name.
		params.put("download_timestamp", download_timestamp); //string timestamp of the downloaded video
		params.put("download_duration", download_duration); //long time it took to download video
		params.put("file_size", file_size); //file size of video that was just downloaded
		params.put("error", error); //int error code of download
		params.put("http_status_code", http_status_code); //int Received HTTP Status Code of request
		// The parameter video_hostname maps to the key "video_host_name", which has an extra
		// underscore.
		params.put("video_host_name", video_hostname); //string Host Name of video being requested
		params.put("video_path", video_path); //string Path of video being requested
		params.put("campaign_id", campaign_id); //string campaignId of the video requested
		params.put("serve_id", serve_id); //string serveId of the request made
		params.put("vast_caching_type", vast_caching_type); // caching type used to download the video
		params.put("vast_precache_list", vastPrecacheList); // json dictionary containing the videos in the cache which have been updated in the last 24 hours.
		postAction(new Action(ActionType.VAST_STATUS, params, listener));
	}

	/**
	 * Sends networks init failed notification to FUSE.
	 *
	 * @param ad_network    ad_network id associated with ad network
	 * @param sdk_version   sdk version of the ad network
	 * @param adapt_version adapter version associated with the ad network
	 * @param class_name    adapter class name
	 * @param metadata      registered metadata values in the adapter
	 * @param stackTrace    stack trace
	 * @param timestamp     time when init failed
	 * @param listener      action callback
	 */
	public void adapterInitFailed(
			int ad_network,
			@Nullable String sdk_version,
			@NonNull String adapt_version,
			@NonNull String class_name,
			@NonNull String metadata,
			@Nullable String stackTrace,
			long timestamp,
			@Nullable ActionListener listener) {
		Params params = new Params();
		params.put("ad_network", ad_network);
		// sdk_version and stackTrace are optional and omitted when null; the other keys are always
		// sent.
		if (sdk_version != null) params.put("sdk_version", sdk_version);
		params.put("adapter_version", adapt_version); //adapter version
		params.put("class_name", class_name); //name of adapter class name
		// metadata is sent under "keys"; the "metadata" key is used by adapterLoadFail for its
		// reason text.
		params.put("keys", metadata); //string registered metadata of the adapter
		if (stackTrace != null) params.put("stack_trace", stackTrace); //string stack trace of init failure
		params.put("timestamp", timestamp); //long timestamp of the moment when init failed
		postAction(new Action(ActionType.NETWORK_PROVIDER_INIT_FAILED, params, listener));
	}

	/**
	 * Reports how a zone fill went: the full waterfall, the providers actually tried, and three
	 * durations as longs. Every field is always sent.
	 */
	public void reportFillRate(
			int action_performed,
			int result,
			int zone_id,
			@NonNull String waterfall,
			@NonNull String loaded_providers,
			long t_action,
			long t_session,
			long t_load,
			@Nullable ActionListener listener
	) {
		Params params = new Params();

		params.put("action_performed", action_performed); //int action performed
		params.put("result", result); //int result of the action
		params.put("zone_id", zone_id); //int zone id of the action performed
		params.put("waterfall", waterfall); //string full waterfall the zone has
		params.put("loaded_providers", loaded_providers); //string waterfall tried
		params.put("t_action", t_action); //long time of the whole mediation process
		params.put("t_session", t_session); //long time of the whole session
		params.put("t_load", t_load); //long time of the whole loading process
		postAction(new Action(ActionType.AD_ZONE_FILL, params, listener));
	}

	/**
	 * Reports that an ad body arrived for a provider. serve_id and campaign_id are optional and
	 * dropped when null; targeted_zones and t_session are always sent.
	 */
	public void reportAdBodyReceived(
			int provider,
			@Nullable String serve_id,
			@Nullable Integer campaign_id,
			@NonNull String targeted_zones,
			long t_session,
			@Nullable ActionListener listener
	) {
		Params params = new Params();

		// The int provider is sent under "ad_network", the key the other ad-network events use for
		// the network id.
		params.put("ad_network", provider); //int provider enum
		if (serve_id != null) params.put("serve_id", serve_id); //string serve_id
		if (campaign_id != null) params.put("campaign_id", campaign_id); //int campaign_id
		params.put("targeted_zones", targeted_zones); //string zones targeted from the ad body
		params.put("t_session", t_session); //long time of the whole session
		postAction(new Action(ActionType.FUSE_AD_NETWORK_BODY_RECEIVED, params, listener));
	}

	/**
	 * Counterpart of reportAdBodyReceived for content that was thrown away; it takes the same
	 * optional keys with the same null handling.
	 */
	public void reportContentDiscarded(
			int provider,
			@Nullable String serve_id,
			@Nullable Integer campaign_id,
			@NonNull String targeted_zone,
			long t_session,
			@Nullable ActionListener listener
	) {
		Params params = new Params();

		params.put("ad_network", provider); //int provider enum
		if (serve_id != null) params.put("serve_id", serve_id); //string serve_id
		if (campaign_id != null) params.put("campaign_id", campaign_id); //int campaign_id
		// The key is singular "targeted_zone" here; reportAdBodyReceived sends "targeted_zones".
		params.put("targeted_zone", targeted_zone); //string the zone targeted from the content
		params.put("t_session", t_session); //long time of the whole session
		postAction(new Action(ActionType.FUSE_CONTENT_DISCARDED, params, listener));
	}
}
