package com.zalbevan.protocol.sdk.wechat;

/**
 * The host's WeChat client, lent to ads that open mini programs.
 */
public interface IWeChatClient {
}
