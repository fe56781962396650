/*
 * Registers a user account with the user-management service in the background step, using the
 * account number given at construction. onPostExecute then logs one of two lines, depending on
 * whether a WebSession came back. Any exception is logged and leaves the result null.
 */
package com.skt.prod.vallemex.mobile.task;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.vallemex.android.lib.asynctask.LAsyncTask;
import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.client.UserUuid;
import com.vallemex.sdk.services.user.manager.UserManagementService;

public class RegisterUserTask extends LAsyncTask<String, Integer, WebSession> {

	private Context ctx;
	private String accountNo;
	
	public RegisterUserTask(Context ctx, String accountNo) {
		this.ctx = ctx;
		this.accountNo = accountNo;
	}
	@Override
	protected WebSession doInBackground(String... params) {
		WebSession res = null;
		// An empty or null account number skips the call entirely, so the result stays null and
		// the failure line is logged.
		if (!TextUtils.isEmpty(accountNo)) {
			
			try {
				UserManagementService upm = new UserManagementService(Constants.apiEndPoint(ctx));
				// The same account number fills both the UUID and the final argument of
				// registerUser.
				res = upm.registerUser(new UserUuid(accountNo),
						Constants.userAgent(), accountNo);
				
			} catch (Exception e) {
				Logger.e(e, "error");
			}			
		}
		return res;
	}

	@Override
	protected void onPostExecute(WebSession result) {
		if (result == null) {
			Logger.t(1).i("레지스터 ----------------------------------------------------------> 실패 ");
		} else {			
			Logger.t(1).i("레지스터 ----------------------------------------------------------> 성공 ");
		}
	}
}
