/*
 * Turns each step of the app-upgrade flow into analytics reports: the update request and its
 * outcome, the dialog being shown, clicked or not shown, the download start, file check and
 * finish, and the install result. Every method except the URL-error one reads the current Wi-Fi
 * state and fills a new parameter map. It hands that map to StatisticsUtil.sendExpEvent under an
 * EventName stage, with a position such as initiative/passive or download/downloadfail. Most
 * methods also send a flat event through StatisticsUtil.sendEvent whose name spells out the same
 * network, trigger and outcome combination. Methods taking an UnityUpdateResponse report nothing
 * when it is null and copy its target version code and name into the map; no state is kept here
 * between calls.
 */
package com.jaltetor.upgradecore.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.commonlib.utils.NetStateUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.util.HashMap;

/**
 * Static helpers only; each call builds its own map, and the only shared state involved lives in
 * StatisticsUtil's static test id, column-1 value and cached app version.
 */
public class StaticsEngine {
    public static final String LOG_TAG = "StaticsEngine";

    /**
     * Button codes expected in reportDialogClick's clickBtn, compared with ==. Outside a forced
     * upgrade, any code other than confirm or cancle, such as 0 or 4, falls into the ignore
     * branches; in a forced upgrade only confirm is reported.
     */
    public interface ClickId {
        int confirm = 1;
        int cancle = 2;
        int ignore = 3;
    }

    /**
     * 上报APP发起请求
     * <p/>
     * {@link StatisticsUtil#sendExpEvent(Context, String, String, java.util.Map)} 方式
     *
     * @param isManual 是否手动触发
     */
    public static void reportRequestStart(boolean isManual) {
        // The network type is sampled when this report runs, so a start report and a later finish
        // report for the same request can carry different net types if the connection changed in
        // between.
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "start request, iaManual=" + isManual + ", isWIfi=" + isWifi);
        HashMap<String, String> params = new HashMap<String, String>();
        // Anything NetStateUtils.isWifiNetwork answers false for is recorded as MOBILE_G ("G").
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.RESULT, StatisticsConstants.ResultState.START);
        // Experiment event with stage REQUEST as page name and INITIATIVE or PASSIVE as position;
        // sendExpEvent adds the app version code, version name and test id to this same map before
        // sending.
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.REQUEST,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);

        // The flat event repeats both dimensions in its name, one of four: a manual check on Wi-Fi
        // gives app_upgrade_request_wifi_initiative, an automatic one on mobile gives
        // app_upgrade_request_g_passive.
        if (isManual) {
            if (isWifi) {
                StatisticsUtil.sendEvent(context,
                        "app_upgrade_request_wifi_initiative");
            } else {
                StatisticsUtil.sendEvent(context,
                        "app_upgrade_request_g_initiative");
            }
        } else {
            if (isWifi) {
                StatisticsUtil.sendEvent(context,
                        "app_upgrade_request_wifi_passive");
            } else {
                StatisticsUtil.sendEvent(context,
                        "app_upgrade_request_g_passive");
            }
        }
    }


    /**
     * 上报APP请求结束
     *
     * @param isManual 是否手动触发
     * @param success  请求是否成功
     * @param reason   请求失败原因
     */
    public static void reportRequestFinish(boolean isManual, boolean success, String reason) {
        // Same trigger and network split as reportRequestStart with the outcome added; the net
        // type is read again here, not carried over from the start report.
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "finish request, isManual=" + isManual + ", isWIfi=" + isWifi + ", isSuccess=" + success);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.RESULT, success ? StatisticsConstants.ResultState.SUCCESS : StatisticsConstants.ResultState.FAILURE);
        // A null or empty reason leaves the REASON key out of the map instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(reason)) {
            params.put(StatisticsConstants.ParamKey.REASON, reason);
        }
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.REQUEST,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);

        // Eight flat names from trigger, network and outcome; e.g. isManual=true, success=false on
        // mobile with reason requestfailed sends the REQUEST event with netType G, result failure,
        // reason requestfailed, then app_upgrade_request_g_initiative_failure.
        if (isManual) {
            if (isWifi) {
                if (success) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_initiative_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_initiative_failure");
                }
            } else {
                if (success) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_g_initiative_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_g_initiative_failure");
                }
            }
        } else {
            if (isWifi) {
                if (success) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_passive_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_passive_failure");
                }
            } else {
                if (success) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_g_passive_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_request_g_passive_failure");
                }
            }
        }

    }

    /**
     * 请求完成 需升级
     *
     * @param isManual 是否手动触发
     */
    public static void reportRequestNeedUpgrade(boolean isManual) {
        // Reports the need-upgrade outcome; unlike reportRequestFinish it sets no RESULT key and
        // marks the outcome through INFO=need instead.
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "request finish need upgrade, isManual=" + isManual + ", isWIfi=" + isWifi);
        // Network is tested before trigger, the reverse of the start and finish reports, but the
        // names still read network then trigger and end in _success_need_to_upgrade.
        if (isWifi) {
            if (isManual) {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_initiative_success_need_to_upgrade");
            } else {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_passive_success_need_to_upgrade");
            }
        } else {
            if (isManual) {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_g_initiative_success_need_to_upgrade");
            } else {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_g_passive_success_need_to_upgrade");
            }
        }

        // The experiment event shares stage REQUEST and the trigger position with the start and
        // finish reports, so only the INFO key tells it apart from them.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.INFO, StatisticsConstants.UpdateInfo.NEED);
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.REQUEST,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);
    }

    /**
     * 请求完成 无需升级
     *
     * @param isManual 是否手动触发
     */
    public static void reportRequestNoUpgrade(boolean isManual) {
        // Mirror of reportRequestNeedUpgrade with the same branching and map, but INFO=noneed and
        // flat names ending in _success_do_not_need_to_upgrade.
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "request finish dont need upgrade, isManual=" + isManual + ", isWIfi=" + isWifi);
        if (isWifi) {
            if (isManual) {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_initiative_success_do_not_need_to_upgrade");
            } else {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_wifi_passive_success_do_not_need_to_upgrade");
            }
        } else {
            if (isManual) {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_g_initiative_success_do_not_need_to_upgrade");
            } else {
                StatisticsUtil.sendEvent(context, "app_upgrade_request_g_passive_success_do_not_need_to_upgrade");
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.INFO, StatisticsConstants.UpdateInfo.NO_NEED);
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.REQUEST,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);
    }

    /**
     * 上报弹窗推出
     *
     * @param isforce  是否强制升级
     * @param response 服务器返回对象
     */
    public static void reportDialogShow(boolean isforce, UnityUpdateResponse response) {
        // A null response sends and logs nothing, since the target version fields below come from
        // it.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        // The package-ready flag of the response chooses between the download-success and
        // download-failure variants of a normal dialog; a forced dialog ignores it.
        boolean downloadSuccess = response.isTagApkReady();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "dialog show, isforce=" + isforce + ", isWifi=" + isWifi + ", downloadSuccess=" + downloadSuccess);
        HashMap<String, String> statistics = new HashMap<>();
        statistics.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        // Target version code and name of the offered update go into both the forced and the
        // normal show event.
        statistics.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        statistics.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        //强制弹窗  上报
        if (isforce) {
            if (isWifi) {
                StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_force");
            } else {
                StatisticsUtil.sendEvent(context, "app_upgrade_show_g_force");
            }
            StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.SHOW, StatisticsConstants.EventValue.FORCE, statistics);
        } else {
            //升级弹窗 上报
            if (isWifi) {
                if (downloadSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_failure");
                }
            } else {
                if (downloadSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_failure");
                }
            }
            // Position DOWNLOAD when the package was ready, DOWNLOAD_FAIL otherwise; e.g. a normal
            // dialog on Wi-Fi with no ready package sends app_upgrade_show_wifi_download_failure
            // and a SHOW event at position downloadfail.
            StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.SHOW,
                    downloadSuccess ? StatisticsConstants.EventValue.DOWNLOAD : StatisticsConstants.EventValue.DOWNLOAD_FAIL, statistics);
        }
    }

    /**
     * 上报弹窗点击事件
     *
     * @param isforce  是否强制升级
     * @param response 服务器返回对象
     * @param clickBtn 1,2,3  确定 取消 忽略
     */
    public static void reportDialogClick(boolean isforce, UnityUpdateResponse response, int clickBtn) {
        // Null response: nothing is sent, as in reportDialogShow.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean downloadSuccess = response.isTagApkReady();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "dialog bt click, isForce=" + isforce + ", isWifi=" + isWifi + ", downloadSuccess=" +
                downloadSuccess + ", bt=" + clickBtn);
        HashMap<String, String> statistics = new HashMap<>();
        statistics.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        statistics.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        statistics.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        // The download-return value is turned into text by concatenation with an empty string, so
        // this key is present in every click event.
        statistics.put(StatisticsConstants.ParamKey.DOWNLOAD_RETURN, response.getIs_download_return() + "");
        // For a forced dialog only confirm is reported, once as a flat event and once as a CLICK
        // event at position FORCE; a cancle or ignore code sends nothing.
        if (isforce) {
            if (isWifi) {
                if (ClickId.confirm == clickBtn) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_force_click");
                }
            } else {
                if (ClickId.confirm == clickBtn) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_show_g_force_click");
                }
            }
            if (ClickId.confirm == clickBtn) {
                StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.CLICK, StatisticsConstants.EventValue.FORCE, statistics);
            }
        } else {
            // Normal dialogs get twelve flat names from network, package readiness and button;
            // e.g. cancle on mobile with a ready package sends
            // app_upgrade_show_g_download_success_cancel.
            if (isWifi) {
                if (downloadSuccess) {
                    if (ClickId.confirm == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_success_click");
                    } else if (ClickId.cancle == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_success_cancel");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_success_ignore");
                    }
                } else {
                    if (ClickId.confirm == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_failure_click");
                    } else if (ClickId.cancle == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_failure_cancel");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_wifi_download_failure_ignore");
                    }
                }
            } else {
                if (downloadSuccess) {
                    if (ClickId.confirm == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_success_click");
                    } else if (ClickId.cancle == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_success_cancel");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_success_ignore");
                    }
                } else {
                    if (ClickId.confirm == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_failure_click");
                    } else if (ClickId.cancle == clickBtn) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_failure_cancel");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_show_g_download_failure_ignore");
                    }
                }
            }

            // The button also picks the experiment stage: confirm gives CLICK, cancle gives CANCEL
            // and any other code IGNORE, each at position DOWNLOAD or DOWNLOAD_FAIL from the ready
            // flag.
            if (ClickId.confirm == clickBtn) {
                StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.CLICK,
                        downloadSuccess ? StatisticsConstants.EventValue.DOWNLOAD : StatisticsConstants.EventValue.DOWNLOAD_FAIL, statistics);
            } else if (ClickId.cancle == clickBtn) {
                StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.CANCEL,
                        downloadSuccess ? StatisticsConstants.EventValue.DOWNLOAD : StatisticsConstants.EventValue.DOWNLOAD_FAIL, statistics);
            } else {
                StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.IGNORE,
                        downloadSuccess ? StatisticsConstants.EventValue.DOWNLOAD : StatisticsConstants.EventValue.DOWNLOAD_FAIL, statistics);
            }
        }
    }

    /**
     * APP开始下载
     *
     * @param response APP升级信息对象
     * @param isPatch  是否是差量包
     */
    public static void reportDownloadStart(UnityUpdateResponse response, boolean isPatch) {
        // Null response: nothing is sent.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        // The trigger comes from the response's manual-check flag rather than a parameter, so the
        // report reflects whatever that flag holds when the download starts.
        boolean isManual = response.isFromManualCheck();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "start download, iaManual=" + isManual + ", isWIfi=" + isWIfi + ", isPatch=" + isPatch);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWIfi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        // INFO records whether a patch or the full package is downloaded, and RESULT=start marks
        // the beginning of the DOWNLOAD stage that reportDownloadFinish closes.
        params.put(StatisticsConstants.ParamKey.INFO, isPatch ? StatisticsConstants.UpdateInfo.PATCH : StatisticsConstants.UpdateInfo.FULL);
        params.put(StatisticsConstants.ParamKey.RESULT, StatisticsConstants.ResultState.START);
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.DOWNLOAD,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);

        // Eight flat names from trigger, network and package kind; e.g. an automatic patch
        // download on Wi-Fi sends app_upgrade_download_wifi_patch_passive.
        if (isManual) {
            if (isWIfi) {
                if (isPatch) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_initiative");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_initiative");
                }
            } else {
                if (isPatch) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_initiative");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_initiative");
                }
            }
        } else {
            if (isWIfi) {
                if (isPatch) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_passive");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_passive");
                }
            } else {
                if (isPatch) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_passive");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_passive");
                }
            }
        }
    }

    /**
     * 检查文件是否正确
     * @param response
     * @param isPatch  是否差量
     * @param isSuccess 文件完整是否正确 通过MD5校验
     */
    public static void reportDownloadCheck(UnityUpdateResponse response, boolean isPatch, boolean isSuccess) {
        // Null response: nothing is sent.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "check download, isWIfi=" + isWIfi + ", isPatch=" + isPatch + ", isSuccess=" + isSuccess);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWIfi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.INFO, isPatch ? StatisticsConstants.UpdateInfo.PATCH : StatisticsConstants.UpdateInfo.FULL);
        params.put(StatisticsConstants.ParamKey.RESULT, isSuccess ? StatisticsConstants.ResultState.SUCCESS : StatisticsConstants.ResultState.FAILURE);
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        // The file check has its own stage CHECK_FILE and goes out with an empty position, as no
        // trigger is read here; network, package kind and check result are all in the map.
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.CHECK_FILE, "", params);

        // The flat names carry network, package kind and result but no trigger, giving eight
        // names; e.g. a failed full-package check on mobile gives
        // app_upgrade_download_g_full_check_failure.
        if (isWIfi) {
            if (isPatch) {
                if (isSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_check_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_check_failure");
                }
            } else {
                if (isSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_check_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_check_failure");
                }
            }
        } else {
            if (isPatch) {
                if (isSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_check_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_check_failure");
                }
            } else {
                if (isSuccess) {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_check_success");
                } else {
                    StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_check_failure");
                }
            }
        }
    }

    /**
     * APP下载会结束
     *
     * @param response    APP更新对象
     * @param isPatch     是否是差量包
     * @param isSuccess   下载是否成功
     * @param failuseCode 失败原因
     */
    public static void reportDownloadFinish(UnityUpdateResponse response, boolean isPatch, boolean isSuccess, String failuseCode) {
        // Null response: nothing is sent.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        // The trigger again comes from the response, so the start and finish reports of one
        // download agree on it as long as the flag is unchanged.
        boolean isManual = response.isFromManualCheck();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "finish download, iaManual=" + isManual + ", isWIfi=" + isWIfi +
                ", isPatch=" + isPatch + ", isSuccess=" + isSuccess);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWIfi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.INFO, isPatch ? StatisticsConstants.UpdateInfo.PATCH : StatisticsConstants.UpdateInfo.FULL);
        params.put(StatisticsConstants.ParamKey.RESULT, isSuccess ? StatisticsConstants.ResultState.SUCCESS : StatisticsConstants.ResultState.FAILURE);
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        // failuseCode is added as REASON only when non-empty.
        if (!TextUtils.isEmpty(failuseCode)) {
            params.put(StatisticsConstants.ParamKey.REASON, failuseCode);
        }
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.DOWNLOAD,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);

        // Sixteen flat names from trigger, network, package kind and outcome; e.g. a manual full
        // download on Wi-Fi that fails sends app_upgrade_download_wifi_full_initiative_failure
        // after the DOWNLOAD event with result failure.
        if (isManual) {
            if (isWIfi) {
                if (isPatch) {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_initiative_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_initiative_failure");
                    }
                } else {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_initiative_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_initiative_failure");
                    }
                }
            } else {
                if (isPatch) {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_initiative_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_initiative_failure");
                    }
                } else {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_initiative_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_initiative_failure");
                    }
                }
            }
        } else {
            if (isWIfi) {
                if (isPatch) {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_passive_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_patch_passive_failure");
                    }
                } else {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_passive_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_wifi_full_passive_failure");
                    }
                }
            } else {
                if (isPatch) {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_passive_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_patch_passive_failure");
                    }
                } else {
                    if (isSuccess) {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_passive_success");
                    } else {
                        StatisticsUtil.sendEvent(context, "app_upgrade_download_g_full_passive_failure");
                    }
                }
            }
        }
    }

    /**
     * 上报下载事件及原因
     *
     * @param isManual 是否手动触发
     * @param reason   原因
     */
    public static void reportDownloadWithReason(boolean isManual, String reason) {
        // Needs no response, so the map holds only the net type and an optional reason, with no
        // target version or RESULT; no flat event and no log line are sent.
        Context context = CommonUtil.getContext();
        boolean isWIfi = NetStateUtils.isWifiNetwork(context);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWIfi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        if (!TextUtils.isEmpty(reason)) {
            params.put(StatisticsConstants.ParamKey.REASON, reason);
        }
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.DOWNLOAD,
                isManual ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);
    }

    /**
     * 上报安装结果信息
     *
     * @param response
     * @param success
     */
    public static void reportInstallResult(UnityUpdateResponse response, boolean success) {
        // Null response: nothing is sent.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "dialog not show, isSuccess=" + success + ", isWifi=" + isWifi);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        params.put(StatisticsConstants.ParamKey.RESULT, success ? StatisticsConstants.ResultState.SUCCESS : StatisticsConstants.ResultState.FAILURE);
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        // Only an experiment event at stage INSTALL with an empty position; no flat event is sent
        // for install.
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.INSTALL, "", params);
    }
    /**
     * 上报弹窗不弹出
     *
     * @param response 服务器返回对象
     * @param reason    不弹出的原因
     */
    public static void reportDialogNotShow(UnityUpdateResponse response, String reason) {
        // Null response: nothing is sent.
        if (response == null) {
            return;
        }
        Context context = CommonUtil.getContext();
        boolean isWifi = NetStateUtils.isWifiNetwork(context);
        LogUtils.d(LOG_TAG, "dialog not show, reason=" + reason + ", isWifi=" + isWifi);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(StatisticsConstants.ParamKey.NET_TYPE, isWifi ? StatisticsConstants.NetType.WIFI : StatisticsConstants.NetType.MOBILE_G);
        // RESULT is always failure here, as this report covers a dialog that was not shown; the
        // reason, when given, says why.
        params.put(StatisticsConstants.ParamKey.RESULT, StatisticsConstants.ResultState.FAILURE);
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_CODE, response.getVersion());
        params.put(StatisticsConstants.ParamKey.TAR_VERSION_NAME, response.getUser_version());
        if (!TextUtils.isEmpty(reason)) {
            params.put(StatisticsConstants.ParamKey.REASON, reason);
        }
        // Stage SHOW is shared with reportDialogShow, whose positions are FORCE, DOWNLOAD or
        // DOWNLOAD_FAIL; here the position is INITIATIVE or PASSIVE from the response's
        // manual-check flag, which keeps not-shown reports apart from shown ones.
        StatisticsUtil.sendExpEvent(context, StatisticsConstants.EventName.SHOW,
                response.isFromManualCheck() ? StatisticsConstants.EventValue.INITIATIVE
                        : StatisticsConstants.EventValue.PASSIVE,
                params);
    }
    /**
     * 上报APP内下载连接错误
     */
    public static void reportDownloadUrlError() {
        // Only a flat event, with no network sampling, map or experiment event.
        StatisticsUtil.sendEvent(CommonUtil.getContext(), "app_upgrade_download_url_error");
    }
}
