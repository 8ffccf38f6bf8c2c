/*
 * Lets the user look up a phone number and shows the outcome in the frag1 container, with two
 * banner ads loaded at start. The submit handler swaps in a loading view and starts a worker
 * thread that calls Tools.getInformationResultFor off the main thread. The worker posts back
 * through the activity's Handler and replaces the loading view with either the failure view or the
 * information view. Both result fragments write their data to the saved-state Bundle so it can be
 * restored when they are recreated.
 */
package com.apps.phoneinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.snackbar.Snackbar;

public class MainActivity extends AppCompatActivity {

    /**
     * Constructed along with the activity on the main thread, so it is bound to the main looper;
     * the worker thread posts its fragment changes here because fragment transactions must run on
     * the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        showAds();

    }

    /**
     * Initializes the ads SDK, then builds and loads a separate request into each of the two
     * banner views, ad1 and ad2.
     */
    private void showAds() {
        MobileAds.initialize(MainActivity.this);
        int[] idArray = new int[]{R.id.ad1, R.id.ad2};
        for (int adId:idArray) {
            AdView adView = findViewById(adId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    public void phoneInputAction(View view) {
        EditText phoneInput = findViewById(R.id.phone_input);
        String phoneNumber = phoneInput.getText().toString();
        // Input that is only whitespace is rejected, e.g. "   " trims to empty; otherwise the
        // untrimmed text is passed on, so " 555 " keeps its spaces.
        if(phoneNumber.trim().isEmpty()) {
            Toast.makeText(this,"Enter Phone Number", Toast.LENGTH_SHORT).show();
            phoneInput.requestFocus();
            return;
        }
        // The loading view goes in before the thread starts, so it is always showing when
        // showError or showInfo later replaces it.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag1,new LoadingFragment()).commit();
        // The lookup does network I/O, which Android forbids on the main thread; main_view is
        // passed as the Snackbar anchor.
        new LoadingInformationThread(phoneNumber,findViewById(R.id.main_view)).start();
    }

    public static class LoadingFragment extends Fragment{
        public LoadingFragment() {}
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.loading_view,null);
        }
    }

    /**
     * Non-static so it can reach the activity's handler and fragment manager.
     */
    private class LoadingInformationThread extends Thread {

        String phone;
        View mainView ;

        public LoadingInformationThread(String phone, View mainView) {
            this.phone = phone;
            this.mainView = mainView;
        }

        /**
         * Shows the failed view holding the entered number, plus a Snackbar anchored to the main
         * view, on the main thread.
         */
        public void showError() {
            // commitAllowingStateLoss is used because the result may arrive after the activity has
            // saved its state, when a plain commit would throw.
            handler.post(() -> {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frag1,new FailedFragment(phone)).commitAllowingStateLoss();
                Snackbar.make(mainView,"Check Phone Number and Your Internet Connection",Snackbar.LENGTH_LONG).show();
            });
        }

        public void showInfo(Tools.PhoneInformationResult result) {
            handler.post(() -> getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag1,new InformationFragment(result)).commitAllowingStateLoss());
        }

        @Override
        public void run() {
            Tools.PhoneInformationResult informationResult= Tools.getInformationResultFor(phone);
            // A FAILED status and phone_valid false both lead to the error view, so only a
            // successful and valid result reaches InformationFragment.
            if(informationResult.status== Tools.PhoneInformationResult.ResultStatus.FAILED ||
                    !informationResult.isValid())
                showError();
            else
                showInfo(informationResult);
        }
    }

    /**
     * phoneNumber comes from the constructor on first creation; after recreation the no-arg
     * constructor leaves it null until onViewCreated reads it back from the Bundle.
     */
    public static class FailedFragment extends Fragment{
        String phoneNumber;
        public FailedFragment() {}
        public FailedFragment(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.failed_view,null);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putString("phoneNumber", phoneNumber);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // The saved value overrides the field only when restoring.
            if (savedInstanceState != null) phoneNumber = savedInstanceState.getString("phoneNumber");
            ((TextView)view.findViewById(R.id.phone_number)).setText(phoneNumber);
        }
    }

    /**
     * The result is Serializable, so putSerializable can keep it across recreation; the no-arg
     * constructor leaves it null until onViewCreated restores it.
     */
    public static class InformationFragment extends Fragment{

        Tools.PhoneInformationResult result;

        public InformationFragment() {}
        public InformationFragment(Tools.PhoneInformationResult result) {
            this.result= result;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.result_view,null);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            outState.putSerializable("result", result);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            if (savedInstanceState != null) result = (Tools.PhoneInformationResult) savedInstanceState.getSerializable("result");
            TextView status = view.findViewById(R.id.status);
            TextView country = view.findViewById(R.id.country);
            TextView countryCode = view.findViewById(R.id.country_code);
            TextView carrier = view.findViewById(R.id.carrier);
            TextView countryPrefix = view.findViewById(R.id.country_prefix);
            TextView internationalNumber = view.findViewById(R.id.international_number);
            TextView localNumber = view.findViewById(R.id.local_number);
            // The status line is always green because only SUCCESS results are shown here, so this
            // text reads "SUCCESS".
            status.setTextColor(Color.GREEN);
            status.setText(result.getStatus().toString());
            country.setText(result.getCountry());
            countryCode.setText(result.getCountryCode());
            carrier.setText(result.getCarrier());
            countryPrefix.setText(result.getCountryPrefix());
            internationalNumber.setText(result.getInternationalNumber());
            localNumber.setText(result.getLocalNumber());
        }
    }

}
