/*
 * Connects the UDP channel layer to the Huawei HMS sign-in and in-app purchase SDKs, and reports
 * every outcome through listener callbacks. The order of calls matters: init overlays the
 * AGConnect config built from manifest metadata, starts JOS, checks for an app update and opens
 * the login activity. After that, the sign-in result passed to handleActivityResult triggers
 * isIapEnvReady, which reports setup. Inventory queries page through owned purchases of both price
 * types into shared lists, then fetch product details. CombineCallbackHelper joins these parallel
 * branches into one result. Purchases and consumptions are checked with SignUtils.verifyRSA
 * against the key that configApp reads, so configApp must run first.
 */
package com.zenbevio.udp.huawei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.zenbevio.udp.sdk.PurchaseInfo;
import com.zenbevio.udp.sdk.common.Logger;
import com.zenbevio.udp.sdk.internal.ChannelHandler;
import com.zenbevio.udp.sdk.internal.Utils;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiHelper;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiLoginActivity;
import com.zenbevio.udp.sdk.provider.huawei.HuaweiPurchaseActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state sits in instance fields of one shared instance: the public key, paging tokens,
 * purchase lists, inventory and listeners. Overlapping queries or purchases therefore read and
 * overwrite the same fields, and a newer call replaces an older call's listener.
 */
public class IapHelper {
    /**
     * handleActivityResult tells results apart only by these request codes. They must stay
     * distinct from each other and from any other request codes the host activity uses.
     */
    private static final int REQ_SIGN_IN = 8888;
    private static final int REQ_CODE_GO_PAY = 4002;
    private static final int REQ_CODE_NOT_LOGIN = 4001;
    /**
     * Generic failure code for errors the SDK gives no status for. It is also the default when a
     * returnCode extra is missing. Where an SDK status code is available, it is passed through
     * instead.
     */
    private static final int COMMON_ERROR_CODE = -1;
    private static final int COMMON_SUCCESS_CODE = 0;

    // signature field
    private String IAPPublicKey;

    // continuation token
    private String consumableContinuationToken = "";      // consumable
    /**
     * An empty token means the next owned-purchases request asks for the first page. Each success
     * overwrites the token with the server's continuation token, which may be null or empty on the
     * last page. clearPurchaseExtraData resets both tokens to empty before each query.
     */
    private String nonConsumableContinuationToken = "";   // Non-consumable

    // auth account
    private AuthAccount authAccount;

    // query purchase result
    private ArrayList<String> consumablePurchaseList;   // consumable
    /**
     * Each list is created lazily by the matching get*Purchases method and grows page by page.
     * Each list is cleared, not replaced, at the start of every queryProductsAndPurchases.
     */
    private ArrayList<String> nonConsumablePurchaseList;   // Non-consumable
    /**
     * Signatures are appended from the same result as the data list, in the order the SDK returns
     * them. Entry i here therefore stays in step with entry i of the matching purchase-data list.
     */
    private ArrayList<String> consumableSignature;   // consumable
    private ArrayList<String> nonConsumableSignature;   // Non-consumable

    // Cached first and then returned to the UDP platform for processing
    private Inventory inventory;

    // Callback when the SDK is initialized
    private OnIapSetupFinishedListener onIapSetupFinishedListener;

    // Callback when purchasing goods
    private OnPurchaseFinishedListener onPurchaseFinishedListener;

    /**
     * The only instance is the one the holder creates, so callers go through getInstance.
     */
    private IapHelper() {

    }

    /**
     * The JVM initializes IapHelperHolder once, on first access, so the instance is created lazily
     * and exactly once, even under concurrent first calls.
     */
    public static IapHelper getInstance() {
        return IapHelperHolder.INSTANCE;
    }

    private static class IapHelperHolder {
        private static final IapHelper INSTANCE = new IapHelper();
    }

    public interface OnQueryInventoryFinishedListener {
        /**
         * Every failure path passes a null inventory.
         */
        void onQueryInventoryFinished(IapResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        /**
         * Every failure path passes a null purchase. On success the purchase already carries the
         * verified signature.
         */
        void onIapPurchaseFinished(IapResult result, PurchaseData purchase);
    }

    public interface OnIapSetupFinishedListener {
        /**
         * Called once per setup attempt, either with the union id after a successful environment
         * check or with an error code and message.
         */
        void onIapSetupFinished(IapResult result);
    }

    public interface OnConsumeFinishedListener {
        /**
         * On success purchaseInfo is the consumed purchase JSON with its signature added. On
         * failure it is null.
         */
        void onConsumeFinished(IapResult result, String purchaseInfo);
    }

    /**
     * Completion is not reported from here. The listener is stored first so configApp can report
     * its errors through it; success is reported later, when handleActivityResult and
     * isIapEnvReady finish. The key used for later signature checks is the IAPPublicKey read in
     * configApp.
     */
    public void init(final Activity activity, final String RSAPublicKey,
                     OnIapSetupFinishedListener listener) {
        // Debug logging is forced on, and log lines are tagged with the HUAWEI store name.
        Logger.enableDebugLog(true);
        Logger.setStore("HUAWEI");
        onIapSetupFinishedListener = listener;
        // JOS init, the update check and the login activity run only after the AGConnect config
        // overlay succeeded. On failure configApp has already told the listener, so this branch
        // only logs.
        if (configApp(activity)) {
            JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
            appsClient.init();
            Logger.logDebug("Huawei hms init success");
            // The update check runs asynchronously and does not hold up the login activity started
            // next.
            checkUpdateGame(activity);
            // sign in
            activity.startActivity(new Intent(activity, HuaweiLoginActivity.class));
        } else {
            Logger.logError("Huawei hms init failed");
        }
    }

    /**
     * Config apk client for subsequent payment request
     * @param context : context
     */
    private boolean configApp(Context context) {
        // Reads app identity and the IAP public key from manifest metadata, then writes them over
        // the AGConnect config for this context.
        Logger.logDebug("get AndroidMetadata begin");
        // Declared outside the try so the finished object is still in scope for the overlay step
        // below.
        JSONObject configJO = new JSONObject();
        try {
            // A NameNotFoundException from any metadata lookup, or a JSONException from any put,
            // ends setup: the listener gets -1 and init skips sign-in.
            String cpId = Utils.getAndroidMetadata(context, "cpId");
            String productId = Utils.getAndroidMetadata(context, "productId");
            String appId = Utils.getAndroidMetadata(context, "appId");
            String pkgName = Utils.getPackageName();
            String configVersion = Utils.getAndroidMetadata(context, "configurationVersion");
            // Side effect needed by every later SignUtils.verifyRSA call. If an earlier lookup
            // throws, this line is skipped and the key keeps its previous value.
            IAPPublicKey = Utils.getAndroidMetadata(context, "IAPPublicKey");
            Logger.logDebug("get AndroidMetadata end");
            Logger.logDebug("config appInfo begin");
            // The resulting JSON has the shape
            // {"client":{"cp_id","product_id","app_id","package_name"},"configuration_version"}.
            JSONObject clientJO = new JSONObject();
            clientJO.put("cp_id", cpId);
            clientJO.put("product_id", productId);
            clientJO.put("app_id", appId);
            clientJO.put("package_name", pkgName);
            configJO.put("client", clientJO);
            configJO.put("configuration_version", configVersion);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("init failed : " + e.getMessage());
            if (onIapSetupFinishedListener != null) {
                onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "init failed : " + e.getMessage()));
            }
            return false;
        } catch (JSONException e) {
            Logger.logError("init failed : " + e.getMessage());
            if (onIapSetupFinishedListener != null) {
                onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "init failed : " + e.getMessage()));
            }
            return false;
        }
        // String.getBytes uses the platform default charset, which is UTF-8 on Android.
        InputStream is = new ByteArrayInputStream(configJO.toString().getBytes());
        //config appInfo
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
        // overlayWith makes these values take precedence over the ones AGConnect already loaded
        // for the context.
        config.overlayWith(is);

        Logger.logDebug("config appInfo end");
        return true;
    }

    /**
     * Fires the update check and returns at once. Any outcome arrives in
     * UpdateCallBack.onUpdateInfo.
     */
    private void checkUpdateGame(Activity activity) {
        Logger.logDebug("check update game");
        // Check for updates.
        AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
        appUpdateClient.checkAppUpdate(activity, new UpdateCallBack(activity));
    }

    public AccountAuthParams getAuthParams() {
        // Builds game sign-in parameters. setId asks for ID information, which is where
        // authAccount.getUnionId() in isIapEnvReady gets its value.
        return new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setId().createParams();
    }

    //iap.signIn
    public void signIn(Activity activity) {
        // With no activity there is nothing to launch the login UI from, so setup fails right away
        // with -1.
        if (activity != null) {
            Logger.logDebug("Huawei signIn: intent to login activity");

            // The sign-in result comes back to the given activity's onActivityResult. That
            // activity must forward it to handleActivityResult, or setup never completes.
            Intent intent = AccountAuthManager.getService(activity, getAuthParams()).getSignInIntent();
            /**
             * get accessToken, openId, unionId.
             */
            activity.startActivityForResult(intent, REQ_SIGN_IN);
        } else {
            Logger.logError("Huawei signIn: activity cannot be null");
            if (onIapSetupFinishedListener != null) {
                onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE,
                        "Huawei signIn: activity cannot be null"));
            }
        }
    }

    /**
     * The host activity must forward its onActivityResult data here. There are three branches:
     * sign-in, the login resolution from isIapEnvReady, and the pay UI. Any other request code is
     * only logged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //Processing the sign in, login and purchase results
        Logger.logDebug("Huawei handleActivityResult :requestCode == " + requestCode);

        if (requestCode == REQ_SIGN_IN) {
            // On success the account is stored and the environment check starts. That check, not
            // this branch, reports setup success.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                setAuthAccount(authAccount);
                Logger.logDebug("sign in success, user info: " + authAccount.toString());
                // Uses the current activity rather than one passed in, because this method
                // receives no activity.
                isIapEnvReady(Utils.getCurrentActivity(), onIapSetupFinishedListener);
            } else {
                // The HMS status code becomes the IapResult code, so callers see the SDK's value
                // rather than -1.
                int statusCode = ((ApiException) authAccountTask.getException()).getStatusCode();
                Logger.logError("sign in failed, status: " + statusCode);
                if (null != onIapSetupFinishedListener) {
                    onIapSetupFinishedListener.onIapSetupFinished(new IapResult(statusCode, "sign in failed"));
                }
            }
        } else if (requestCode == REQ_CODE_NOT_LOGIN) {
            // Reached after isIapEnvReady opened the Huawei account login for status 60050.
            Bundle bundle = data != null ? data.getExtras() : null;
            if (bundle != null) {
                // A missing returnCode defaults to -1 and is reported as a login failure.
                int code = bundle.getInt("returnCode", COMMON_ERROR_CODE);
                Logger.logDebug("isIapEnvReady: " + code);
                // Unlike the isIapEnvReady success path, returnCode 0 carries no union id. Any
                // other code reports as the login failure.
                if (code == COMMON_SUCCESS_CODE && onIapSetupFinishedListener != null) {
                    onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_SUCCESS_CODE, "init succeed"));
                } else if (onIapSetupFinishedListener != null) {
                    onIapSetupFinishedListener.onIapSetupFinished(new IapResult(code, "login failed"));
                }
            } else if (onIapSetupFinishedListener != null) {
                // A cancelled login may come back with no data or extras.
                onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "login failed"));
            }
        } else if (requestCode == REQ_CODE_GO_PAY) {
            //Process the purchase result
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(Utils.getCurrentActivity())
                    .parsePurchaseResultInfoFromIntent(data);
            // The pay UI started by getPurchaseIntent with REQ_CODE_GO_PAY returns here.
            Logger.logDebug("Payment result: " + purchaseResultInfo.getReturnCode());

            // Only return code 0 is processed as a purchase. Any other code, such as a
            // cancellation, is reported as -1 with the SDK code and message placed in the text.
            if (purchaseResultInfo.getReturnCode() == 0) {
                // verify signature of purchase result.
                boolean success = SignUtils.verifyRSA(
                        purchaseResultInfo.getInAppPurchaseData(),
                        purchaseResultInfo.getInAppDataSignature(),
                        IAPPublicKey);
                // Unverified purchase data is never converted or handed on. The listener gets a
                // null purchase.
                if (!success) {
                    Logger.logError("getPurchase data verify signature failed");
                    if (onPurchaseFinishedListener != null) {
                        onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, "getPurchase data verify signature failed"), null);
                    }
                    return;
                }
                Logger.logError("purchase information verification signature passed");
                Logger.logDebug("PurchaseData:" + purchaseResultInfo.getInAppPurchaseData());
                // A null result means HuaweiHelper could not turn the JSON into a PurchaseData.
                PurchaseData purchaseData = HuaweiHelper.getInstance().jsonString2Purchase(purchaseResultInfo.getInAppPurchaseData());
                if (purchaseData == null) {
                    Logger.logError("Unable to generate purchase data");
                    if (onPurchaseFinishedListener != null) {
                        onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, "Unable to generate purchase data"), null);
                    }
                    return;
                }
                // The verified signature travels with the purchase so later steps can pass it on.
                purchaseData.setSignature(purchaseResultInfo.getInAppDataSignature());
                // Processing successful purchase results
                Logger.logDebug("purchaseResultInfo success");
                if (onPurchaseFinishedListener != null) {
                    onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_SUCCESS_CODE, "purchase success"), purchaseData);
                }
            } else if (onPurchaseFinishedListener != null) {
                //Failure to process purchase results, such as user cancellation, etc.
                Logger.logError("huawei error code :" + purchaseResultInfo.getReturnCode() + " error message: " + purchaseResultInfo.getErrMsg());
                // Nothing is reported on this path when no purchase listener is set.
                onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, "huawei error code :" + purchaseResultInfo.getReturnCode()
                        + " error message: " + purchaseResultInfo.getErrMsg()), null);
            }
        }
    }

    //iap.isIapEnvReady
    private void isIapEnvReady(Activity activity, OnIapSetupFinishedListener onIapSetupFinishedListener) {
        Logger.logInfo("call isIapEnvReady");
        // An asynchronous check that the account and region can use IAP. Only one of the two
        // listeners below runs.
        Task<IsEnvReadyResult> isEnvReadyTask = Iap.getIapClient(activity).isEnvReady();
        isEnvReadyTask.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                Logger.logInfo("isIapEnvReady, success");
                //Get the return object and judge whether the current country or region supports IAP
                if (result != null) {
                    // Any non-null result counts as ready. The return code is only logged.
                    int bizCode = result.getReturnCode();
                    Logger.logDebug("isIapEnvReady: " + bizCode);
                    if (onIapSetupFinishedListener != null) {
                        // The union id comes from the account that handleActivityResult stored
                        // through setAuthAccount just before this call.
                        onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_SUCCESS_CODE, "init succeed", authAccount.getUnionId()));
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.logInfo("isIapEnvReady, fail");
                // Only IapApiException carries a Status. Other exceptions are reported with their
                // message.
                if (e instanceof IapApiException) {
                    IapApiException iapException = (IapApiException) e;
                    Status status = iapException.getStatus();
                    // 60050, per the comment below, means the user is not signed in to a Huawei
                    // account. When the status carries a resolution, the login UI is opened and
                    // setup is reported later by the REQ_CODE_NOT_LOGIN branch of
                    // handleActivityResult, not here.
                    if (status.getStatusCode() == 60050) {
                        //The user is not logged in to the Huawei account. You need to log in to the Huawei account and try again
                        Logger.logDebug("order HWID not login");

                        if (status.hasResolution()) {
                            try {
                                //Open the login interface and try again
                                Logger.logDebug("pull up the Huawei account login page");
                                // The resolution's result returns to the current activity, which
                                // must forward it to handleActivityResult.
                                status.startResolutionForResult(Utils.getCurrentActivity(), REQ_CODE_NOT_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                                Logger.logError("isBillingSupported error : sendIntentException");
                                if (onIapSetupFinishedListener != null) {
                                    onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "isBillingSupported error : sendIntentException"));
                                }
                            }
                        } else if (onIapSetupFinishedListener != null) {
                            onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "isBillingSupported error : HWID not login"));
                        }
                    } else if (status.getStatusCode() == 60054) {
                        //The current country or region does not support Huawei payment
                        Logger.logError("current service location does not support IAP");
                        // 60054, per the comment above, means the service location has no IAP, so
                        // setup fails with -1.
                        if (null != onIapSetupFinishedListener) {
                            onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "isBillingSupported error : current service location does not support IAP"));
                        }
                    } else {
                        if (null != onIapSetupFinishedListener) {
                            // Any other status fails with -1. The HMS code and message appear only
                            // in the text.
                            onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE,"huawei error code:" + status.getStatusCode() +
                                    " huawei error message:" + status.getStatusMessage()));
                        }
                    }
                } else if (null != onIapSetupFinishedListener) {
                    onIapSetupFinishedListener.onIapSetupFinished(new IapResult(COMMON_ERROR_CODE, "isBillingSupported error : " + e.getMessage()));
                }
            }
        });
    }

    /**
     * Fetches one page of owned consumable purchases and calls itself from the success callback
     * while a continuation token remains. It calls register on the helper once, after the last
     * page. For example, with three pages there are three requests, three appends and one
     * register. Any failure calls onError instead.
     */
    private void getConsumablePurchases(final CombineCallbackHelper<String> combineCallbackHelper) {
        // The lists are created on first use. Later queries reuse them after
        // clearPurchaseExtraData has emptied them.
        if(consumablePurchaseList == null) {
            consumablePurchaseList = new ArrayList<>();
        }
        if(consumableSignature == null) {
            consumableSignature = new ArrayList<>();
        }

        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //Set the product type to consumables
        ownedPurchasesReq.setPriceType(0);
        // An empty token means the first page.
        if (!consumableContinuationToken.isEmpty()) {
            ownedPurchasesReq.setContinuationToken(consumableContinuationToken);
        }

        Task<OwnedPurchasesResult> task =
                Iap.getIapClient(Utils.getCurrentActivity()).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the results returned.
                if (result != null) {
                    // The token is updated before verification, so the next recursive call
                    // continues from the page after this one.
                    consumableContinuationToken = result.getContinuationToken();
                    // The page is appended before its signatures are checked. If the check fails,
                    // onError ends the combine, and queryProductsAndPurchases then drops the
                    // inventory.
                    consumablePurchaseList.addAll(result.getInAppPurchaseDataList());
                    consumableSignature.addAll(result.getInAppSignature());

                    // Checks this page's data list against its signature list using the key
                    // configApp read from metadata.
                    boolean verify = SignUtils.verifyRSA(
                            result.getInAppPurchaseDataList(),
                            result.getInAppSignature(),
                            IAPPublicKey);
                    if(!verify) {
                        Logger.logError("query Inventory failed, verify signature failed");
                        if(combineCallbackHelper != null) {
                            combineCallbackHelper.onError(new Exception("verify signature failed"), null);
                        }
                        return;
                    }

                    Logger.logDebug("getPurchases onSuccess:" +
                            result.getItemList().toString());

                    // A null or empty token marks the last page. Only then does this branch count
                    // as done for the combine helper.
                    if(consumableContinuationToken!=null && !consumableContinuationToken.isEmpty()) {
                        // Fetch the next page of owned purchases.
                        getConsumablePurchases(combineCallbackHelper);
                    } else if(combineCallbackHelper != null) {
                        combineCallbackHelper.register();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(combineCallbackHelper != null) {
                    combineCallbackHelper.onError(e, null);
                }
            }
        });
    }

    /**
     * Mirrors getConsumablePurchases for price type 1. It uses its own token and lists so the two
     * branches can run at the same time without mixing pages.
     */
    private void getNonConsumablePurchases(final CombineCallbackHelper<String> combineCallbackHelper) {
        if(nonConsumablePurchaseList == null) {
            nonConsumablePurchaseList = new ArrayList<>();
        }
        if(nonConsumableSignature == null) {
            nonConsumableSignature = new ArrayList<>();
        }

        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        //Set the product type to not consumables
        ownedPurchasesReq.setPriceType(1);
        if (!nonConsumableContinuationToken.isEmpty()) {
            ownedPurchasesReq.setContinuationToken(nonConsumableContinuationToken);
        }

        Task<OwnedPurchasesResult> task = Iap.getIapClient(Utils.getCurrentActivity()).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the results returned.
                if (result != null) {
                    // The token is updated first so the recursive call below asks for the
                    // following page.
                    nonConsumableContinuationToken = result.getContinuationToken();
                    nonConsumablePurchaseList.addAll(result.getInAppPurchaseDataList());
                    nonConsumableSignature.addAll(result.getInAppSignature());

                    // A page that fails verification ends the whole combine through onError.
                    boolean verify = SignUtils.verifyRSA(
                            result.getInAppPurchaseDataList(),
                            result.getInAppSignature(),
                            IAPPublicKey);
                    if(!verify) {
                        Logger.logError("query Inventory failed, verify signature failed");
                        if(combineCallbackHelper != null) {
                            combineCallbackHelper.onError(new Exception("verify signature failed"), null);
                        }
                        return;
                    }

                    Logger.logDebug("getPurchases onSuccess:" +
                            result.getItemList().toString());

                    // A null or empty token means this is the last page, so register counts this
                    // branch as complete.
                    if(nonConsumableContinuationToken!=null && !nonConsumableContinuationToken.isEmpty()) {
                        // Fetch the next page of owned purchases.
                        getNonConsumablePurchases(combineCallbackHelper);
                    } else if(combineCallbackHelper != null) {
                        combineCallbackHelper.register();
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if(combineCallbackHelper != null) {
                    combineCallbackHelper.onError(e, null);
                }
            }
        });
    }

    /**
     * The second stage of a query, run only after both purchase branches succeed. The inventory
     * already holds the purchases, and this stage adds product details for the requested IDs.
     */
    private void queryProducts(SkuLists skuLists, OnQueryInventoryFinishedListener listener) {
        int queryMode = skuLists.getQueryType();
        // 0: purchases only, bit 0x01: consumable ids, bit 0x10: non-consumable ids
        if(queryMode == 0) {
            if(inventory == null) {
                inventory = new Inventory();
            }
            Logger.logDebug("query Inventory : get the information of all products that are purchased");
            if(listener != null) {
                listener.onQueryInventoryFinished(new IapResult(COMMON_SUCCESS_CODE,
                        "query Inventory : get the information of all products that are purchased but not consumed"), inventory);
            }
            return;
        }

        // combineCount must equal the number of getProductInfos calls made below. Mode 17 is 0x11,
        // which sets both bits, giving two calls. Mode 0x01 or 0x10 sets one bit, giving one call.
        int combineCount = 1;
        if(queryMode == 17) {
            combineCount = 2;
        }
        // Each getProductInfos success registers its product list once. After combineCount
        // registrations the helper hands the combined list to onCombineSuccess, and any onError
        // goes to onCombineFailure.
        CombineCallbackHelper<ProductInfo> combineCallbackHelper = new CombineCallbackHelper<>(combineCount,
                new CombineCallbackHelper.CombineCallback<ProductInfo>() {
                    @Override
                    public void onCombineSuccess(List<ProductInfo> combineResult) {
                        if(inventory == null) {
                            inventory = new Inventory();
                        }
                        // Products are added to the same inventory that already holds this query's
                        // purchases.
                        inventory.addProducts(combineResult);
                        Logger.logDebug("query Inventory : get the product information for your specified products along with all purchases");
                        if(listener != null) {
                            listener.onQueryInventoryFinished(new IapResult(COMMON_SUCCESS_CODE,
                                    "query Inventory : get the product information for your specified products along with all purchases"), inventory);
                        }
                    }

                    @Override
                    public void onCombineFailure(Exception e, String message) {
                        Logger.logError("query Inventory error : " + message);
                        // The inventory is dropped on failure, so a failed query leaves none.
                        inventory = null;
                        if(listener != null) {
                            listener.onQueryInventoryFinished(new IapResult(COMMON_ERROR_CODE, "query Inventory failed, " + message), null);
                        }
                    }
                });

        // Bit 0x01 requests consumable details with price type 0.
        if ((queryMode & 0x01) != 0) {
            getProductInfos(0, skuLists.getConsumableIds(), combineCallbackHelper);
        }
        // Bit 0x10 requests non-consumable details with price type 1.
        if ((queryMode & 0x10) != 0) {
            getProductInfos(1, skuLists.getNonConsumableIds(), combineCallbackHelper);
        }
    }

    // Query for products and existing orders
    public void queryProductsAndPurchases(final SkuLists skuLists, final OnQueryInventoryFinishedListener listener) {
        // Empties the tokens and lists so no pages from an earlier query leak into this one.
        clearPurchaseExtraData();

        // Each query starts a new inventory, so purchases consumed since the last query are gone.
        inventory = new Inventory();

        // The count of 2 is one register from each purchase branch, each given only after its last
        // page.
        CombineCallbackHelper<String> purchaseCallbackHelper = new CombineCallbackHelper<>(2,
                new CombineCallbackHelper.CombineCallback<String>() {
                    @Override
                    public void onCombineSuccess(List<String> combineResult) {
                        // Both branches are complete here, so the lists hold every page. Purchases
                        // are added before the product stage runs.
                        inventory.addPurchases(consumablePurchaseList, consumableSignature);
                        inventory.addPurchases(nonConsumablePurchaseList, nonConsumableSignature);
                        queryProducts(skuLists, listener);
                    }

                    @Override
                    public void onCombineFailure(Exception e, String message) {
                        // A failed purchase stage leaves no inventory, and the listener gets null.
                        inventory = null;

                        // An IapApiException passes its HMS status code through as the result
                        // code. Other errors use -1.
                        if (e instanceof IapApiException) {
                            IapApiException iapApiExp = (IapApiException) e;
                            Status status = iapApiExp.getStatus();
                            int resultCode = status.getStatusCode();
                            Logger.logError("query Inventory failed, result code : " + resultCode +
                                    " result message : " + status.getStatusMessage());
                            if(listener != null) {
                                listener.onQueryInventoryFinished(new IapResult(resultCode,
                                        "query Inventory failed, result code : " + resultCode + " result message : " + status.getStatusMessage()), null);
                            }
                            return;
                        }
                        if(listener != null) {
                            Logger.logError("query Inventory failed");
                            // A null exception or a null message yields plain "query Inventory
                            // failed". Otherwise the message is appended after a comma.
                            String errorMessage = e!=null ? e.getMessage() : "";
                            if(errorMessage != null) {
                                errorMessage = "query Inventory failed," + errorMessage;
                            } else {
                                errorMessage = "query Inventory failed";
                            }
                            listener.onQueryInventoryFinished(new IapResult(COMMON_ERROR_CODE, errorMessage), null);
                        }
                    }
                });
        // Both branches start at once and may finish in either order. The helper waits for both.
        getConsumablePurchases(purchaseCallbackHelper);
        getNonConsumablePurchases(purchaseCallbackHelper);
    }

    /**
     * Splits product IDs into consumable and non-consumable lists using the UDP catalog's
     * isConsumable flag. A null or empty array means every catalog product. For example, IDs
     * ["a","x"] where only "a" is in the catalog and consumable give consumable ["a"],
     * non-consumable [], and a warning naming "x,". Unknown IDs are skipped, not rejected.
     */
    public SkuLists classifyProductIds(ChannelHandler channelHandler, String[] productIds) {
        ArrayList<String> consumableIdList = new ArrayList<>();
        ArrayList<String> nonConsumableIdList = new ArrayList<>();
        StringBuilder notFoundProductId = null;
        if(productIds == null || productIds.length == 0) {
            List<com.zenbevio.udp.sdk.ProductInfo> catalogProducts = channelHandler.getCatalog().getProductList();
            if(catalogProducts != null) {
                for (com.zenbevio.udp.sdk.ProductInfo catalogProduct : catalogProducts) {
                    if(catalogProduct.isConsumable()) {
                        consumableIdList.add(catalogProduct.getProductId());
                    } else {
                        nonConsumableIdList.add(catalogProduct.getProductId());
                    }
                }
            }
        } else {
            for(String productId : productIds) {
                com.zenbevio.udp.sdk.ProductInfo productInfo = channelHandler.getCatalog().get(productId);
                if(productInfo != null) {
                    if(productInfo.isConsumable()) {
                        consumableIdList.add(productId);
                    } else {
                        nonConsumableIdList.add(productId);
                    }
                } else {
                    // Unknown IDs are collected comma-separated, with a trailing comma, for a
                    // single warning after the loop.
                    if(notFoundProductId == null) {
                        notFoundProductId = new StringBuilder();
                    }
                    notFoundProductId.append(productId);
                    notFoundProductId.append(",");
                }
            }
        }
        SkuLists skuLists = new SkuLists(consumableIdList, nonConsumableIdList);
        if(notFoundProductId != null) {
            Logger.logWarn("the productInfo mapped by " + notFoundProductId.toString() + " cannot be found on UDP and will be ignored");
        }
        return skuLists;
    }

    /**
     * Asks HMS for details of the given IDs of one price type, then registers the returned list,
     * or reports onError, exactly once per call.
     */
    private void getProductInfos(int productType, List<String> productIds,
                                 final CombineCallbackHelper<ProductInfo> combineCallbackHelper) {
        ProductInfoReq req = new ProductInfoReq();
        // Set the product type. The value 0 indicates that the product type is consumable, and the value 1 indicates that the product type is non-consumable.
        req.setPriceType(productType);
        req.setProductIds(productIds);
        // Call the obtainProductInfo method to obtain the details of the created product.
        Task<ProductInfoResult> task = Iap.getIapClient(Utils.getCurrentActivity()).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                if (result != null) {
                    // Each call registers one list. queryProducts counts these calls through
                    // combineCount.
                    List<ProductInfo> productInfoList = result.getProductInfoList();
                    Logger.logDebug("getProductInfos code " + result.getReturnCode() +
                            " productInfo " + productInfoList.toString());

                    if (combineCallbackHelper != null) {
                        combineCallbackHelper.register(productInfoList);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // An IapApiException adds its HMS status code and message to the error text. Other
                // exceptions use their message, or plain "getProductInfos failed" when it is null.
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    Logger.logError("getProductInfos failed , result code :" + status.getStatusCode() +
                            " result message :" + status.getStatusMessage());
                    if (combineCallbackHelper != null) {
                        combineCallbackHelper.onError(e, "getProductInfos failed , result code :"
                                + status.getStatusCode() + " result message :" + status.getStatusMessage());
                    }
                } else {
                    String errorMessage = e != null ? e.getMessage() : "";
                    errorMessage = errorMessage != null ? "getProductInfos failed , " + errorMessage : "getProductInfos failed";
                    Logger.logError(errorMessage);
                    if (combineCallbackHelper != null) {
                        combineCallbackHelper.onError(e, errorMessage);
                    }
                }
            }
        });
    }

    public void purchase(Activity activity, String productId, int priceType,
                         String developerPayload, OnPurchaseFinishedListener listener) {
        // The extras named productId, priceType and developerPayload hand the request to
        // HuaweiPurchaseActivity.
        Intent intent = new Intent(activity, HuaweiPurchaseActivity.class);
        intent.putExtra("productId", productId);
        intent.putExtra("priceType", priceType);
        intent.putExtra("developerPayload", developerPayload);
        // The listener is kept in a field because the result arrives later, through
        // getPurchaseIntent and handleActivityResult. A new purchase replaces it, so only the
        // latest caller hears results.
        onPurchaseFinishedListener = listener;
        // Started without a request code. The pay result instead arrives as REQ_CODE_GO_PAY from
        // the resolution launched in getPurchaseIntent.
        activity.startActivity(intent);
    }

    /**
     * Creates the Huawei order and launches the pay UI on the given activity with REQ_CODE_GO_PAY.
     * Every failure path finishes the activity if it is a HuaweiPurchaseActivity, so it does not
     * stay open, and reports a null purchase.
     */
    public void getPurchaseIntent(Activity activity, String productId,
                                  int priceType, String developerPayload) {
        // A null or empty productId goes to the final else branch, which reports "productId ==
        // null".
        if(productId != null && !productId.isEmpty()) {
            // A priceType of -1 is reported as a product missing from the UDP catalog, and no
            // order is created.
            if(priceType == -1 && onPurchaseFinishedListener != null) {
                if(activity instanceof HuaweiPurchaseActivity) {
                    activity.finish();
                }

                onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE,
                        "Unable to find product info on udp catalog"), null);
                return;
            }

            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(productId);
            req.setPriceType(priceType);
            req.setDeveloperPayload(developerPayload);
            // Call the createPurchaseIntent method to create a product order.
            Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    // Obtain the payment result.
                    if (result != null) {
                        Status status = result.getStatus();
                        Logger.logDebug("Purchase " + status.getStatusCode() +
                                " " + status.getStatusMessage());
                        // With a resolution the activity stays open, because the pay UI's result
                        // must come back to it.
                        if (status.hasResolution()) {
                            try {
                                // The app displays the Huawei Pay UI.
                                Logger.logDebug("pull up the payment checkout counter , getPurchaseIntent startResolutionForResult");
                                // The result reaches this activity's onActivityResult, which must
                                // forward it to handleActivityResult.
                                status.startResolutionForResult(activity, REQ_CODE_GO_PAY);
                            } catch (IntentSender.SendIntentException exp) {
                                exp.printStackTrace();
                                Logger.logError("Purchase failed," + exp.getMessage());
                                if (onPurchaseFinishedListener != null) {
                                    onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, exp.getMessage()), null);
                                }
                            }
                        } else {
                            // Without a resolution there is no pay UI to show, so the purchase
                            // fails with -1.
                            if(activity instanceof HuaweiPurchaseActivity) {
                                activity.finish();
                            }
                            Logger.logError("Purchase failed,purchase intent is null");
                            if (onPurchaseFinishedListener != null) {
                                onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, "purchase intent is null"), null);
                            }
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The activity is finished before reporting, whatever the kind of failure.
                    if(activity instanceof HuaweiPurchaseActivity) {
                        activity.finish();
                    }
                    if (e instanceof IapApiException) {
                        IapApiException iapApiException = (IapApiException) e;
                        Status status = iapApiException.getStatus();
                        Logger.logError("Purchase failed error code\uff1a" + status.getStatusCode() + "error message " +
                                status.getStatusMessage());
                        if (onPurchaseFinishedListener != null) {
                            // The HMS status code passes through as the result code, unlike the -1
                            // used elsewhere.
                            onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(status.getStatusCode(),
                                    "huawei error message:" + status.getStatusMessage()), null);
                        }
                    } else {
                        String errorMessage = e != null ? e.getMessage() : "";
                        errorMessage = errorMessage != null ? "Purchase failed, " + errorMessage : "Purchase failed";
                        Logger.logError(errorMessage);
                        if (onPurchaseFinishedListener != null) {
                            onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, errorMessage), null);
                        }
                    }
                }
            });
        } else {
            if(activity instanceof HuaweiPurchaseActivity) {
                activity.finish();
            }
            if(onPurchaseFinishedListener != null) {
                onPurchaseFinishedListener.onIapPurchaseFinished(new IapResult(COMMON_ERROR_CODE, "productId == null"), null);
            }
        }
    }

    /**
     * The purchase is consumed only after three gates pass: non-null input, a consumable entry in
     * the UDP catalog, and a successful conversion to PurchaseData. Each gate that fails reports
     * -1 with a null string. The HMS result is then signature-checked, and its consumptionState
     * must equal 1.
     */
    public void consumePurchase(PurchaseInfo purchaseInfo, ChannelHandler channelHandler, final OnConsumeFinishedListener listener) {
        if(purchaseInfo == null) {
            if (listener != null) {
                listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "purchaseInfo == null"), null);
            }
            return;
        }

        String productId = purchaseInfo.getProductId();
        // A product missing from the catalog is rejected just like a non-consumable one. Only
        // catalog consumables reach HMS.
        com.zenbevio.udp.sdk.ProductInfo productInfo = channelHandler.getCatalog().get(productId);
        if(productInfo != null) {
            if(!productInfo.isConsumable()) {
                if(listener != null) {
                    listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "cannot consume non-consumable product, productId: "
                            + productId), null);
                }
                return;
            }
        } else {
            if(listener != null) {
                listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "productInfo == null, Product information for productId:" +
                        productId + " could not be found in UDP"), null);
            }
            return;
        }

        PurchaseData purchase = HuaweiHelper.getInstance().purchaseInfo2Purchase(purchaseInfo);
        if (purchase == null) {
            Logger.logError("purchaseData == null");
            if (listener != null) {
                listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "Cannot convert purchaseInfo to purchaseData"), null);
            }
            return;
        }

        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // The purchase token identifies which owned purchase HMS should consume.
        req.setPurchaseToken(purchase.getPurchaseToken());
        // See createPayload for how the challenge string is derived from the payload and product
        // ID.
        req.setDeveloperChallenge(createPayload(purchaseInfo.getDeveloperPayload(), purchaseInfo.getProductId()));

        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(Utils.getCurrentActivity()).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                if (result != null) {
                    Logger.logDebug("consumePurchase code " + result.getReturnCode());
                    // Consumption data that fails verification is reported as -1 and not parsed.
                    boolean success = SignUtils.verifyRSA(
                            result.getConsumePurchaseData(),
                            result.getDataSignature(),
                            IAPPublicKey);
                    if (!success) {
                        Logger.logError("consumePurchase failed : verify signature failed");
                        if(listener != null) {
                            listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "verify signature failed"), null);
                        }
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(result.getConsumePurchaseData());
                        // consumptionState 1 is success and any other value is reported as an
                        // error. A missing key makes getInt throw, which lands in the catch below.
                        if(jsonObject.getInt("consumptionState") ==  1) {
                            if(listener != null) {
                                Logger.logDebug("consumePurchase success");
                                // The listener receives the consumed purchase JSON with the data
                                // signature added by HuaweiHelper.
                                listener.onConsumeFinished(new IapResult(COMMON_SUCCESS_CODE, ""),
                                        HuaweiHelper.getInstance().addDataSignature(jsonObject, result.getDataSignature()));
                            }
                        } else if(listener != null) {
                            Logger.logError("consumePurchase error : consumptionState == 0 ");
                            listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "consumptionState == 0"), null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.logError("consumePurchase error : throw  JSONException");
                        listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, "getConsumePurchaseData throw  JSONException"), null);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException iapApiException = (IapApiException) e;
                    Status status = iapApiException.getStatus();
                    Logger.logError("consumePurchase error : " + status.getStatusCode());
                    if(listener != null) {
                        // The HMS status code and message pass through unchanged.
                        listener.onConsumeFinished(new IapResult(status.getStatusCode(), status.getStatusMessage()), null);
                    }
                } else {
                    if(listener != null) {
                        String errorMessage = e != null ? e.getMessage() : "";
                        // A null message becomes an empty string, so the result text is never
                        // null.
                        errorMessage = errorMessage != null ? errorMessage : "";
                        Logger.logError(errorMessage);
                        listener.onConsumeFinished(new IapResult(COMMON_ERROR_CODE, errorMessage), null);
                    }
                }
            }
        });
    }

    /**
     * purchaseInfos must not be null. Each item is consumed independently, so the listener is
     * called once per item, in whatever order the tasks finish. One failure does not stop the
     * others.
     */
    public void consumePurchases(List<PurchaseInfo> purchaseInfos, ChannelHandler channelHandler, final OnConsumeFinishedListener listener) {
        // Batch Consumption
        for (PurchaseInfo purchaseInfo : purchaseInfos) {
            consumePurchase(purchaseInfo, channelHandler, listener);
        }
    }

    /**
     * Must be set before isIapEnvReady succeeds, because its success path reads the union id from
     * this account.
     */
    public void setAuthAccount(AuthAccount account) {
        authAccount = account;
    }

    /**
     * Lists are cleared in place, not replaced, and lists that do not exist yet are left unset.
     */
    private void clearPurchaseExtraData() {
        consumableContinuationToken = "";
        nonConsumableContinuationToken = "";
        if(consumablePurchaseList != null) {
            consumablePurchaseList.clear();
        }
        if(nonConsumablePurchaseList != null) {
            nonConsumablePurchaseList.clear();
        }
        if(consumableSignature != null) {
            consumableSignature.clear();
        }
        if(nonConsumableSignature != null) {
            nonConsumableSignature.clear();
        }
    }

    // Developer challenge: the payload if shorter than 64 chars, else the last 63 chars of productId + timestamp
    private String createPayload(String developerPayload, String productId) {
        // Worked cases: a 10-character payload is returned as is. A 70-character payload with
        // productId "gem" gives "gem" plus the timestamp; with a 13-digit timestamp that is 16
        // characters, returned whole. With a 60-character productId the joined string is 73
        // characters, and its last 63 are kept. A null payload, or a null productId with a long
        // payload, gives the timestamp alone.
        if (developerPayload != null) {
            if (developerPayload.length() < 64) {
                return developerPayload;
            }

            if(productId != null) {
                String payload = productId + System.currentTimeMillis();
                if (payload.length() < 64) {
                    return payload;
                }

                // Keeping the tail rather than the head preserves the timestamp digits, which vary
                // from call to call.
                return payload.substring(payload.length() - 63);
            }
        }

        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Only onUpdateInfo acts. The store-error and market callbacks are left empty, so those
     * outcomes produce no log or dialog.
     */
    private static class UpdateCallBack implements CheckUpdateCallBack {

        private Activity mActivity;

        public UpdateCallBack(Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void onMarketInstallInfo(Intent intent) {

        }

        @Override
        public void onMarketStoreError(int i) {

        }

        @Override
        public void onUpdateStoreError(int i) {

        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // A missing status extra reads as 0, and a status of 0 returns without logging.
                int status = intent.getIntExtra("status", 0);
                if (status == 0) {
                    return;
                }
                int rtnCode = intent.getIntExtra("failcause", 0);
                Logger.logInfo("onUpdateInfo result, huawei status: " + status + ", rtnCode: " + rtnCode);

                // Only status 7 with a live activity leads to a dialog, and then only if the extra
                // holds an ApkUpgradeInfo. Any other status is only logged.
                if (status == 7 && mActivity != null) {
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
                        client.showUpdateDialog(mActivity, (ApkUpgradeInfo) info, false);
                    }
                }
            }
        }
    }
}
