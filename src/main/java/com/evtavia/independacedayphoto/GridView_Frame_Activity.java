/*
 * Lists a fixed set of 26 greeting drawables in a staggered RecyclerView, with a banner ad and an
 * interstitial requested in onCreate. PhotoAdapter and PhotoViewHolder are inner classes, so a
 * holder's click handler reaches the activity's interstitialAd field and showInterstitialOrNext
 * directly. The interstitial request is asynchronous: a tap before it arrives goes straight on,
 * while a tap after it shows the ad and the dismissal callback continues. Back and the up arrow
 * both lead to Launch_Activity.
 */
package com.evtavia.independacedayphoto;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evtavia.independacedayphoto.photo_blend.Activity_Add_Logo;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

import model.GreetingItem;

/**
 * Two-column grid of greeting images. Tapping one stores an index in AppConfig.selectedGreeting, then
 * moves to Activity_Add_Logo. If an interstitial was received, the move happens from its callback.
 */
public class GridView_Frame_Activity extends AppCompatActivity {
    /**
     * Banner views, set up together in onCreate.
     */
    private FrameLayout adContainer;
    private AdView adView;
    /**
     * Null until the load callback runs, and set back to null on dismissal, so a shown ad is never
     * shown again.
     */
    private InterstitialAd interstitialAd;

    /**
     * Starting Activity_Add_Logo and finishing this one removes the grid from the back stack; any
     * exception is only logged.
     */
    private void launchAddLogo() {
        try {
            startActivity(new Intent(getApplicationContext(), Activity_Add_Logo.class));
            finish();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example a 1440 px wide display at density 3.5 gives 411.4 dp, cast to 411; if reading
     * the metrics fails the width stays 0.
     */
    private AdSize getAdSize() {
        int adWidthPixels = 0;
        try {
            Display display = this.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            adWidthPixels = (int) (widthPixels / density);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthPixels);
    }

    /**
     * Order matters: list index 0 holds greeting_1, and a tap stores index plus one. So tapping
     * greeting_1 sets selectedGreeting to 1 and tapping greeting_26 sets 26.
     */
    private java.util.List<GreetingItem> buildGreetingList() {
        java.util.List<GreetingItem> items = new java.util.ArrayList<>();
        items.add(new GreetingItem(R.drawable.greeting_1));
        items.add(new GreetingItem(R.drawable.greeting_2));
        items.add(new GreetingItem(R.drawable.greeting_3));
        items.add(new GreetingItem(R.drawable.greeting_4));
        items.add(new GreetingItem(R.drawable.greeting_5));
        items.add(new GreetingItem(R.drawable.greeting_6));
        items.add(new GreetingItem(R.drawable.greeting_7));
        items.add(new GreetingItem(R.drawable.greeting_8));
        items.add(new GreetingItem(R.drawable.greeting_9));
        items.add(new GreetingItem(R.drawable.greeting_10));
        items.add(new GreetingItem(R.drawable.greeting_11));
        items.add(new GreetingItem(R.drawable.greeting_12));
        items.add(new GreetingItem(R.drawable.greeting_13));
        items.add(new GreetingItem(R.drawable.greeting_14));
        items.add(new GreetingItem(R.drawable.greeting_15));
        items.add(new GreetingItem(R.drawable.greeting_16));
        items.add(new GreetingItem(R.drawable.greeting_17));
        items.add(new GreetingItem(R.drawable.greeting_18));
        items.add(new GreetingItem(R.drawable.greeting_19));
        items.add(new GreetingItem(R.drawable.greeting_20));
        items.add(new GreetingItem(R.drawable.greeting_21));
        items.add(new GreetingItem(R.drawable.greeting_22));
        items.add(new GreetingItem(R.drawable.greeting_23));
        items.add(new GreetingItem(R.drawable.greeting_24));
        items.add(new GreetingItem(R.drawable.greeting_25));
        items.add(new GreetingItem(R.drawable.greeting_26));
        return items;
    }

    /**
     * Any failure in building or loading the request is logged and leaves the banner empty.
     */
    private void loadBannerAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();

            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            adView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If an interstitial object has arrived, calls show on it, and the FullScreenContentCallback set in onCreate
     * opens the next screen. Otherwise the next screen opens at once.
     */
    private void showInterstitialOrNext() {
        if (interstitialAd != null) {
            interstitialAd.show(GridView_Frame_Activity.this);
        } else {
            launchAddLogo();
        }
    }

    /**
     * After default back handling, opens Launch_Activity and finishes. A missing activity is
     * ignored without logging; other exceptions are printed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            startActivity(new Intent(getApplicationContext(), Launch_Activity.class));
            finish();
        } catch (ActivityNotFoundException anf) {
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failure while building the grid is logged and the ad setup below still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wishes_grid_activity);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle((CharSequence) null);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ab.setElevation((float) 25.0);
        }
        try {
            java.util.List<GreetingItem> items = buildGreetingList();
            RecyclerView rv = (RecyclerView) findViewById(R.id.recycler_view);
            // Fixed size lets RecyclerView skip re-measuring itself on item changes; the list is
            // not changed after it is built.
            rv.setHasFixedSize(true);
            // Two columns laid out vertically; the staggered layout lets tiles of different image
            // heights sit without row alignment.
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            rv.setLayoutManager(staggeredGridLayoutManager);
            // Positions in items map one-to-one to grid tiles.
            PhotoAdapter photoAdapter = new PhotoAdapter(this, items);
            rv.setAdapter(photoAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The load callback stores the received object and attaches a FullScreenContentCallback. On dismissal it clears the
        // field before launching, so each object is used once. Until one arrives, taps launch
        // directly.
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // load returns at once and delivers the ad through the callback later.
            InterstitialAd.load(this, getString(R.string.ad_id_interstitial),
                    adRequest, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The callback parameter has the same name as the field, hence the
                            // qualified assignment.
                            GridView_Frame_Activity.this.interstitialAd = interstitialAd;
                            // Attached right after storing, so a dismissal always continues to
                            // Activity_Add_Logo.
                            GridView_Frame_Activity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            GridView_Frame_Activity.this.interstitialAd = null;
                                            launchAddLogo();
                                        }
                                    }
                            );
                        }
                    }
            );
            // Sits in the same try as the interstitial request, so an exception from
            // InterstitialAd.load skips the banner setup.
            adContainer = findViewById(R.id.ad_view_container);
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.ad_id_banner));
            adContainer.addView(adView);

            loadBannerAd();
        } catch (NullPointerException nullPE) {
            nullPE.printStackTrace();
        } catch (OutOfMemoryError errOOM) {
            errOOM.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (RuntimeException e3) {
            e3.printStackTrace();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }

    /**
     * Binds each GreetingItem's drawable resource into a card's image view; holders come from
     * PhotoViewHolder, which also handles taps.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        /**
         * Held by reference and read by position in onBindViewHolder.
         */
        private List<GreetingItem> items;
        private Context context;

        public PhotoAdapter(Context context, List<GreetingItem> items) {
            this.items = items;
            this.context = context;
        }

        // Inflate view from existing xml layout and pass inflated view to holder to return PhotoViewHolder
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.card_view_list_greeting, null);
            return new PhotoViewHolder(view);
        }

        // Pass data to holder to be displayed
        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {
            GreetingItem greetingItem = items.get(position);
            // Each card shows the drawable resource held by the item at that position.
            holder.imageView.setImageResource(greetingItem.getDrawableRes());
        }

        // Return length of this list
        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Each tile's view holder registers itself as listener on the whole card, not only on the
     * image.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public Context context;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.context = itemView.getContext();
            // onBindViewHolder fills this image view.
            imageView = (ImageView) itemView.findViewById(R.id.country_photo);
        }

        @Override
        public void onClick(View v) {
            // Stores the adapter position plus one. Greeting_Image_FullView indexes AppConfig.greetingFrames with
            // this value, so that array must line up with this offset.
            AppConfig.selectedGreeting = getAdapterPosition();
            AppConfig.selectedGreeting++;
            showInterstitialOrNext();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share and rate do not return early; they return whatever the superclass returns.
        int id = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            try {
                onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.share_app) {
            // Message and URL are joined with no space between them, and the intent is started
            // without a chooser.
            String mainBody = AppConfig.shareMessage
                    + AppConfig.appStoreUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, mainBody);
            startActivity(sharingIntent);
        } else if (id == R.id.rate_us) {
            Uri uri = Uri.parse(AppConfig.appStoreUrl);
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(urlIntent);
            } catch (ActivityNotFoundException anfe) {
                // Shown when no installed app can open the store URL.
                Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
