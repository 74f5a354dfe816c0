/*
 * Closes the activity's current snackbar when its action button is tapped, by reaching the
 * package-private Maps.snackbar field.
 */
package com.torlenex.android.biblehoroscopes;

import android.view.View;

class DismissSnackbarListener implements View.OnClickListener {

     final Maps maps;

     DismissSnackbarListener(Maps activity) {
          this.maps = activity;
     }

     @Override
     public void onClick(View v) {
          this.maps.snackbar.dismiss();
     }

}
