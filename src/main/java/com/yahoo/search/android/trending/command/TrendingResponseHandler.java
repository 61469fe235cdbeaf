package com.yahoo.search.android.trending.command;

import com.yahoo.search.android.trending.model.TrendingResponse;

/**
 * Callback for a trending request.
 */
public interface TrendingResponseHandler {

	/**
	 * Receives the parsed response.
	 * 
	 * @param response
	 */
	public void onTrendingReceived(TrendingResponse response);

	/**
	 * Receives the error code and error message of a failed request.
	 * 
	 * @param errorCode
	 * @param errorMessage
	 */
	public void onError(int errorCode, String errorMessage);
}
