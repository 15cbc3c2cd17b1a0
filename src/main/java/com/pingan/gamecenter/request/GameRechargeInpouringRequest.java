/*
 * Recharge request sending a token and a whole-number amount, answered by
 * GameRechargeInpouringResponse.
 */
package com.pingan.gamecenter.request;

import com.google.common.base.MoreObjects;
import com.pingan.jkframe.api.FormField;
import com.pingan.jkframe.request.Response;

public class GameRechargeInpouringRequest extends BaseGameCenterRequest {

	private static final long serialVersionUID = 1L;

	@FormField
	private String token;

	@FormField
	private long amount;

	/**
	 * The package-private no-argument constructor leaves token null and amount at 0.
	 */
	GameRechargeInpouringRequest() {
	}

	public GameRechargeInpouringRequest(String token, long amount) {
		super();
		this.token = token;
		this.amount = amount;
	}

	public long getAmount() {
		return amount;
	}

	@Override
	public Class<? extends Response> getResponseClass() {
		return GameRechargeInpouringResponse.class;
	}

	@Override
	public String toString() {
		// Unlike GameFileUploadRequest, toString includes the token, for example
		// GameRechargeInpouringRequest{token=t, amount=100}.
		return MoreObjects.toStringHelper(this).add("token", token).add("amount", amount).toString();
	}
}
