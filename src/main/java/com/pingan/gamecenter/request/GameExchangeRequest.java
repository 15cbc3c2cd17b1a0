/*
 * Exchange request carrying token, appkey, serverId and amount. gameOrderId is optional and stays
 * null unless setGameOrderId is called before sending.
 */
package com.pingan.gamecenter.request;

import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameExchangeRequest extends BaseGameCenterRequest {

	private static final long serialVersionUID = 1L;

	public GameExchangeRequest(String token, String appkey, String serverId, long amount) {
		super();
		this.token = token;
		this.appkey = appkey;
		this.serverId = serverId;
		// The long argument is stored in a double field, so an amount of 100 comes back from
		// getAmount as 100.0.
		this.amount = amount;
	}

    @FormField
    private String token;

    @FormField
    private String appkey;

	@FormField
	private double amount;

	@FormField
	private String serverId;

    @FormField
    private String gameOrderId;

	public double getAmount() {
		return amount;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return GameExchangeResponse.class;
	}

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }
}
