// Stand-in for the Play Store's install-referrer service (com.android.vending's
// GetInstallReferrerService, a host program no machine here has). Its binder is the served
// install-referrer library's own AIDL stub, so the real InstallReferrerClient talks to it as to the
// store: it answers with the extras of the intent it was bound with, under the store's keys
// (install_referrer, referrer_click_timestamp_seconds, install_begin_timestamp_seconds).
package standin;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

public class ReferrerServiceStandIn extends Service {

  @Override
  public IBinder onBind(Intent intent) {
    final Bundle answer = intent.getExtras() != null ? intent.getExtras() : new Bundle();
    return new IGetInstallReferrerService.Stub() {
      @Override
      public Bundle c(Bundle request) {
        return answer;
      }
    };
  }
}
