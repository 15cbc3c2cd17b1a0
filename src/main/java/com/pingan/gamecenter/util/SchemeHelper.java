/*
 * Wraps a URL string so custom-scheme links can be inspected. The constructor parses the string
 * once into a Uri and caches its scheme and host, and isGoBack compares those cached values
 * against fixed scheme and action names. A null URL leaves uri, scheme and host all null, so the
 * getters return null and isGoBack returns false. The final string fields hold the scheme, action
 * and parameter names.
 */
package com.pingan.gamecenter.util;

import android.net.Uri;

import java.util.ArrayList;

public class SchemeHelper {
	private final String appScheme = "app";
	private final String loginSuccessAction = "login_success";
	private final String loginFailureAction = "login_failure";
	private final String wltcaipiaoScheme = "wltcaipiao";
	private final String moreAction = "more";
	private final String gobackAction = "goback";
	private final String shareAction = "share";
	private final String presentAction = "present";
	private final String alipayAction = "alipay";//去支付宝付款

	private final String retParam = "ret";
	private final String typeParam = "type";
	private final String textParam = "text";
	private final String urlParam = "url";
	private final String stParam = "st";
	private final String titleParam = "title";
	private final String idParam = "id";
	private final String tokenParam = "token";
	private final String descriptionParam = "description";//支付描述
	private final String listIdParam = "listId";
	private final String pageIndexParam = "page_index";
	private final String subjectParam = "subject";//商品名
	private final String bodyParam = "body";//商品详情
	private final String totalFeeParam = "total_fee";//商品价格
	private final String outTradeNoParam = "out_trade_no";//商户订单号
	private final String notifyUrlParam = "notify_url";//提醒支付结果的url

	private final String checkoutUrlParam = "checkout_url";
	private final String mamcSsoTicketParam = "mamcSSOTicket";
	private final String mamcAccessTicketParam = "mamcAccessTicket";
	private final String mamcIdParam = "mamcId";
	private final String mamcSessionSecretParam = "mamcSessionSecret";
	private final String passportIdParam = "passportID";
	private final String isMamcToaParam = "isMamcToa";
	private final String userTypeParam = "userType";

	private static ArrayList<String> schemeList;

	private String scheme;
	private String host;
	private String url;
	private Uri uri;


	public enum ShareType {
		WXFriend, WXFriendsCircle, SinaWeibo, TencentWeibo
	}

	/**
	 * scheme and host must be assigned after uri, because getScheme and getHost read this.uri.
	 * Calling them earlier would always give null.
	 */
	public SchemeHelper(String url) {
		this.url = url;
		if (this.url != null) {
			this.uri = Uri.parse(this.url);
		}
		this.scheme = this.getScheme();
		this.host = this.getHost();
	
		if(schemeList != null && schemeList.isEmpty()) {
		}

	}

    /**
     * Reads the parsed uri on every call, while the host field keeps the value cached at
     * construction.
     */
    public String getHost(){
		if(this.uri != null){
			return this.uri.getHost();
		}
		return null;
	}

	public String getScheme(){
		if(this.uri != null){
			return this.uri.getScheme();
		}
		return null;
	}	

	public Uri getUri(){
		return this.uri;
	}

	public boolean isGoBack(){
		if("wltcaipiao".equals(scheme) || appScheme.equals(scheme)){
			if(this.gobackAction.equals(host)){
				return true;
			}
		}
		return false;
	}
}
