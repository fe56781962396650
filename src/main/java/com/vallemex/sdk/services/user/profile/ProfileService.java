/*
 * A public facade that forwards each profile call to a ProfileWebClient built from the session
 * passed to the constructor. The session id is read on every request. setSTBLoginPin discards the
 * boolean that the client returns.
 */
package com.vallemex.sdk.services.user.profile;

import com.vallemex.sdk.core.auth.WebSession;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import java.io.InputStream;
import java.io.OutputStream;

public class ProfileService {
  private ProfileWebClient webClient;

  public ProfileService(WebSession webSession) {
    this.webClient = new ProfileWebClient(webSession);
  }

  public void getProfilePicture(OutputStream outputStream) throws SdkRuntimeException {
    getWebClient().getProfilePicture(outputStream);
  }

  public void uploadProfilePicture(InputStream inputStream) throws SdkRuntimeException {
    getWebClient().uploadProfilePicture(inputStream);
  }

  public void setSTBLoginPin(String pinCode) {
    getWebClient().setSTBLoginPin(pinCode);
  }

  public StbLoginPinCode getSTBLoginPin() {
    return getWebClient().getSTBLoginPin();
  }

  public SktUserKey getSktUserKey(){
    return getWebClient().getSktUserKey();
  }

  private ProfileWebClient getWebClient() {
    return webClient;
  }
}
