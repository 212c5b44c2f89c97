/*
 * A serializable holder for privacy-policy and user-agreement texts, their links, and placeholder
 * strings. It has no logic of its own.
 */
package com.ixdatra.permission;

import java.io.Serializable;

public class PolicyInfo implements Serializable {

    public String appNameHolder;
    public String replaceHolder;
    public String title;

    public String supplementText;

    public String text;

    public String privacySummaryText;

    public String userAgreementText;
    public String privacyPolicyText;

    public String privacyPolicyLink;

    public String userAgreementLink;

    public String teenagerText;

    public String retentionText;
}
