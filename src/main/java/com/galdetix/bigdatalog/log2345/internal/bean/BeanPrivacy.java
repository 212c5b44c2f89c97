/*
 * Holds two privacy-dialog flags, whether the dialog came from a user-triggered update and whether
 * it was forced, and converts them to and from PrivacyConfig. Instances come from the builder, the
 * two-boolean constructor or a PrivacyConfig; null inputs leave both flags false.
 */
package com.galdetix.bigdatalog.log2345.internal.bean;

import app.util2.Logger;

import com.galdetix.permissionsdk.bean.PrivacyConfig;

import java.io.Serializable;

/**
 * 隐私对象
 */

public class BeanPrivacy implements Serializable{
    /**
     * Log tag used only in toPrivacyConfig's error handlers.
     */
    private static final String TAG = "BeanPrivacy";

    /**
     * 是否是用户手动更新弹出的
     */
    boolean userFromUpdateShow;
    /**
     * 是否是强制弹出的
     */
    boolean forceShow;

    /**
     * 创建builder
     */
    public static Builder newBuilder(){
        return new Builder();
    }

    public static class  Builder {
        public boolean userFromUpdateShow;
        public boolean forceShow;

        public Builder setUserFromUpdateShow(boolean userFromUpdateShow){
            this.userFromUpdateShow=userFromUpdateShow;
            return this;
        }
        public Builder setForceShow(boolean forceShow) {
            this.forceShow = forceShow;
            return this;
        }
        public BeanPrivacy build(){
            return new BeanPrivacy(this);
        }
    }
    public BeanPrivacy(){
    }
    /**
     * The second argument sets forceShow.
     */
    public BeanPrivacy(boolean userFromUpdateShow,boolean forceNotify){
        this.userFromUpdateShow=userFromUpdateShow;
        this.forceShow=forceNotify;
    }

    /**
     * A null builder leaves both flags false.
     */
    private BeanPrivacy(Builder builder){
        if (builder != null) {
            this.userFromUpdateShow = builder.userFromUpdateShow;
            this.forceShow = builder.forceShow;
        }
    }

    public boolean isForceShow() {
        return forceShow;
    }

    public boolean isUserFromUpdateShow(){
        return userFromUpdateShow;
    }

    public BeanPrivacy(PrivacyConfig privacyConfig){
        if(privacyConfig!=null){
            userFromUpdateShow=privacyConfig.userFromUpdateShow;
            // If reading forceShow throws, the exception is printed and forceShow keeps its
            // default of false while userFromUpdateShow is already copied.
            try {
                forceShow = privacyConfig.forceShow;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Always returns a new PrivacyConfig; with a null argument its fields keep their defaults. Any
     * throwable while copying forceShow is printed and logged under TAG, and the partly filled
     * config is still returned.
     */
    public static PrivacyConfig toPrivacyConfig(BeanPrivacy beanPrivacy){
        PrivacyConfig privacyConfig=new PrivacyConfig();
        if(beanPrivacy!=null){
            privacyConfig.userFromUpdateShow=beanPrivacy.isUserFromUpdateShow();
            try {
                privacyConfig.forceShow = beanPrivacy.forceShow;
            } catch (Error ex) {
                ex.printStackTrace();
                Logger.tag(TAG).log("toPrivacyConfig Exception:"+ex.getMessage());
            }catch (Exception ex){
                ex.printStackTrace();
                Logger.tag(TAG).log("toPrivacyConfig Exception:"+ex.getMessage());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                Logger.tag(TAG).log("toPrivacyConfig Exception:"+throwable.getMessage());
            }
        }
        return privacyConfig;
    }
}
