// Stand-in for the ad/points (offer-wall) SDK's callback type: the members the app implements.
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
