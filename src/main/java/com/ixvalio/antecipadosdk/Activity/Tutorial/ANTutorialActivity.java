/*
 * Shows a swipeable set of tutorial pages chosen by EnumTutorialType, with a row of dots that
 * marks the current page, and closes when the user taps on the last page. initTutorial checks
 * SharedPreferences and launches the activity only if the electronic or coupon tutorial has not
 * yet been seen. onCreate builds the page list from the type, then sets up the pager, then builds
 * the dots, which take the page count from the pager's adapter. Last, it marks the type as seen so
 * that initTutorial will not show it again.
 */
package com.ixvalio.antecipadosdk.Activity.Tutorial;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvalio.antecipadosdk.Activity.Adapters.ANTutorialPagerAdapter;
import com.ixvalio.antecipadosdk.Enums.EnumTutorialType;
import com.ixvalio.antecipadosdk.R;
import com.ixvalio.antecipadosdk.UI.ZoomOutPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class ANTutorialActivity extends FragmentActivity {

    public static final String TUTORIALTYPE = "com.ixvalio.antecipadosdk.Activity.Tutorial.ANTutorialActivity.TUTORIAL_TYPE";

    private List<Integer> listTutorial;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    private LinearLayout dotsLayout;
    private int dotsCount;
    private TextView[] dots;

    /**
     * One preferences file holds a flag for each tutorial type, and a missing flag counts as not
     * yet seen.
     */
    private static final String tutorialPreferences = "TUTORIAL_PREFERENCES";
    private static final String keyEletronic = "ELETRONIC_TUTORIAL";
    private static final String keyCupom = "CUPOM_TUTORIAL";


    private EnumTutorialType type;

    /**
     * Nothing is launched for the camera type or when the flag for the type is already false;
     * otherwise the Intent is built and started on a new thread.
     */
    public static void initTutorial(final Context context, EnumTutorialType type){
        SharedPreferences pref = context.getSharedPreferences(tutorialPreferences, Context.MODE_PRIVATE);
        boolean showTutorial = false;

        if((type ==  EnumTutorialType.TUTORIAL_TYPE_ELETRONIC && pref.getBoolean(keyEletronic, true))
                || (type ==  EnumTutorialType.TUTORIAL_TYPE_COUPON && pref.getBoolean(keyCupom, true)))
            showTutorial = true;

        if(showTutorial) {
            final EnumTutorialType finalType = type;
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent tutorialIntent = new Intent(context, ANTutorialActivity.class);
                    tutorialIntent.putExtra(TUTORIALTYPE, finalType);
                    context.startActivity(tutorialIntent);
                }
            })).start();
        }
    }

    private static void savePref(Context context, boolean isEletronic){
        SharedPreferences prefs = context.getSharedPreferences(tutorialPreferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Stores false under the electronic key when isEletronic is true and under the coupon key
        // otherwise; commit writes the change synchronously.
        editor.putBoolean(isEletronic?keyEletronic:keyCupom, false);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.antecipado_activity_tutorial);
        // The type drives the page list, so it must be read before loadListTutorial runs.
        type = (EnumTutorialType) getIntent().getSerializableExtra(TUTORIALTYPE);
        loadListTutorial();
        // setupPager needs listTutorial, and setUiPageViewController needs the adapter that
        // setupPager creates, so these calls must run in this order.
        setupPager();



        setUiPageViewController();

        // The camera type is never recorded and can be shown any number of times, while the other
        // two types are marked as seen the first time they are displayed.
        if(type != EnumTutorialType.TUTORIAL_TYPE_CAMERA)
            savePref(this, type == EnumTutorialType.TUTORIAL_TYPE_ELETRONIC);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    private void setupPager(){
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) findViewById(R.id.viewpager_tutorial_pager);



        mPagerAdapter = new ANTutorialPagerAdapter(getSupportFragmentManager(), listTutorial);
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());

        mPager.addOnPageChangeListener(viewPagerPageChangeListener);

        final GestureDetector gestureDetector = new GestureDetector(this,new GestureTap());

        // Returning false lets the pager still handle swipes, while the detector only watches for
        // taps.
        mPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    private void loadListTutorial(){
        // Pages are added in order: coupon gives parts 1 to 3, electronic gives parts 4 and 5, and
        // camera gets all five. A type outside these three leaves the list empty.
        listTutorial = new ArrayList<>();
        if(type == EnumTutorialType.TUTORIAL_TYPE_COUPON || type == EnumTutorialType.TUTORIAL_TYPE_CAMERA) {
            listTutorial.add(R.layout.antecipado_tutorial_part1);
            listTutorial.add(R.layout.antecipado_tutorial_part2);
            listTutorial.add(R.layout.antecipado_tutorial_part3);
        }
        if(type == EnumTutorialType.TUTORIAL_TYPE_ELETRONIC || type == EnumTutorialType.TUTORIAL_TYPE_CAMERA) {
            listTutorial.add(R.layout.antecipado_tutorial_part4);
            listTutorial.add(R.layout.antecipado_tutorial_part5);
        }
    }

    @Override
    protected void onDestroy() {
        // This is paired with the addOnPageChangeListener call in setupPager.
        mPager.removeOnPageChangeListener(viewPagerPageChangeListener);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            // Every dot is reset to gray before the selected one is colored, so only one dot is
            // highlighted at a time.
            for (int i = 0; i < dotsCount; i++) {
                dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
            }

            dots[position].setTextColor(getResources().getColor(R.color.primary));

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private void setUiPageViewController() {

        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);

        // There is one dot per page, and the first dot is highlighted at the start because the
        // pager opens on page 0.
        dotsCount = mPagerAdapter.getCount();
        dots = new TextView[dotsCount];

        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(30);
            dots[i].setTextColor(getResources().getColor(android.R.color.darker_gray));
            dotsLayout.addView(dots[i]);
        }

        dots[0].setTextColor(getResources().getColor(R.color.primary));
    }

    class GestureTap extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Consuming the double tap keeps those two taps from being confirmed as a single tap,
            // so a double tap never closes the tutorial.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Only a tap on the last page closes the tutorial; a tap on an earlier page does
            // nothing, so the user advances by swiping.
            if (mPager.getCurrentItem() == mPagerAdapter.getCount()-1)
                finish();

            return true;
        }
    }



}
