/*
 * Shows the details of one car, identified by a license plate passed in the launching Intent, and
 * fills the fields from a serialized MobileCarDto extra when one is present. The header image
 * comes from a local file cache or from a remote URL through Glide, and its measured height
 * becomes the flexible space the scroll wrapper can be dragged through. The touch interception
 * listener moves that wrapper, and each move goes through updateViews, which shifts the image for
 * a parallax effect and switches the header background height. updateViews does nothing until
 * mReady is set, either by the first global layout or by the image's first pre-draw. Buttons open
 * other activities with the plate as an extra, and onResume restarts the activity when the saved
 * theme preference no longer matches.
 */
package com.syrarex.carrosraros.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrarex.carrosraros.Colors;
import com.syrarex.carrosraros.Config;
import com.syrarex.carrosraros.DatabaseAdaptor;
import com.syrarex.carrosraros.R;
import com.syrarex.carrosraros.activity.car.ServerCarHistoryActivity;
import com.syrarex.carrosraros.activity.car.VersionActivity;
import com.syrarex.carrosraros.api.dto.MobileCarDto;
import com.syrarex.carrosraros.client.OwnerClient;
import com.syrarex.carrosraros.client.PhotoClient;
import com.syrarex.carrosraros.handler.ContactOwnerHandler;
import com.syrarex.carrosraros.util.LicensePlate;
import com.syrarex.carrosraros.utility.Util;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class CarActivity extends BaseActivity implements ObservableScrollViewCallbacks {

	/**
	 * Created in onCreate and used only to send owner contact requests.
	 */
	private OwnerClient ownerClient;
	
	protected View mHeader;
	protected int mActionBarSize;
	protected View mHeaderBar;
	private TouchInterceptionFrameLayout mInterceptionLayout;
	private ObservableScrollView mScrollView;

	/**
	 * Distance the scroll wrapper may be pushed down to reveal the header image. It is set from
	 * the image's measured height, capped at half the display height while dragging, and set to 0
	 * when there is no picture.
	 */
	public int mFlexibleSpaceImageHeight;
	/**
	 * Becomes true once the header background settles at toolbarHeight. It starts false, so the
	 * first height change accepted is the one toward toolbarHeight.
	 */
	private boolean mGapHidden;
	private View mHeaderBackground;
	/**
	 * True while an animated header background change has not yet reached its target height, which
	 * blocks new changes from starting.
	 */
	private boolean mGapIsChanging;

	/**
	 * Scroll offset captured at touch down and subtracted from every later move in the same
	 * gesture.
	 */
	private float mScrollYOnDownMotion;
	/**
	 * Last translation given to updateViews, compared with the next one to tell the drag
	 * direction.
	 */
	private float mPrevTranslationY;
	private ObservableScrollView mScrollable;

	/**
	 * Translation applied once the first layout finishes. It comes from onCreate on a fresh start,
	 * otherwise from the saved instance state.
	 */
	private float mInitialTranslationY;
	private static final String STATE_TRANSLATION_Y = "translationY";
	private Toolbar mToolbarView;
	private TextView mTitle;
	private SharedPreferences sharedPreferences;
	
	private Button versionButton;
	private Button versionsButton;
	private Button imageButton;
	
	private ImageView mImageView;
	private TextView licensePlateTextView;
	private Button bOwnerContact;
	
	/**
	 * Theme in effect when this instance was created, compared against the preference in onResume.
	 */
	private Boolean currentThemeWhite = false;
	public boolean mReady;

	/**
	 * Plate display mode cycled by the hide button: 0 shows the full plate, 1 letters only, 2 a
	 * dash.
	 */
	private Integer hideType = 0;

	protected int mIntersectionHeight;

	private DatabaseAdaptor databaseAdaptor;

	Boolean isOwner = false;

	
	private void onBackButtonClick(View view){
		finish();
	}
	
	private void onHeaderBarClick(View view){
		finish();
	}

	private TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener = new TouchInterceptionFrameLayout.TouchInterceptionListener() {
		// Takes the gesture from the scroll view while the wrapper sits below its minimum Y, or
		// when a drag would scroll past the top. For example, scrollY 0 with diffY 10 gives 0 - 10
		// < 0, so the wrapper moves instead.
		@Override
		public boolean shouldInterceptTouchEvent(MotionEvent ev,
				boolean moving, float diffX, float diffY) {
			if (getMinInterceptionLayoutY() < (int) mInterceptionLayout.getY()) {
				return true;
			}
			if (moving) {
				float currentY = mScrollable.getCurrentScrollY();
				return currentY - diffY < 0;
			}
			return false;
		}

		// Stores the scroll offset at the start of the gesture for use in onMoveMotionEvent.
		@Override
		public void onDownMotionEvent(MotionEvent ev) {
			mScrollYOnDownMotion = mScrollable.getCurrentScrollY();
		}

		@Override
		public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
			
			// The cap is recomputed on every move because the image may finish loading after
			// layout. On a 1920 px display, a 1200 px image is capped at 960 px, while an 800 px
			// image keeps 800 px.
			int displayHeight =  Util.getDisplayHeight(CarActivity.this);
			int imageHeight = mImageView.getHeight();
			
			if(imageHeight>(displayHeight/2)) mFlexibleSpaceImageHeight = displayHeight/2;
			else mFlexibleSpaceImageHeight = mImageView.getHeight();

			// New position is the current wrapper translation, minus the scroll offset at touch
			// down, plus the drag distance.
			float translationY = mInterceptionLayout.getTranslationY()
					- mScrollYOnDownMotion + diffY;

			float minTranslationY = getMinInterceptionLayoutY();
			// Clamp between the minimum Y and the flexible space height
			if (translationY < minTranslationY) {
				translationY = minTranslationY;

			}
			else if (mFlexibleSpaceImageHeight < translationY) {
				translationY = mFlexibleSpaceImageHeight;

			}
			updateViews(translationY, true);

		}

		@Override
		public void onUpOrCancelMotionEvent(MotionEvent ev) {

		}
	};

	/** Returns interception View's min Y */
	private float getMinInterceptionLayoutY() {
		// mActionBarSize holds the status bar height plus 4 px. So a 59 px status bar with a 20 px
		// intersection height gives 63 - 20 = 43 px.
		return mActionBarSize - mIntersectionHeight;
	}

	private void onHelpNumberUnitsClick(View view){
		Util.generateAlertDialog(this,getString(R.string.help_number_unit),false);
	}
	
	private void onHelpImportedClick(View view){
		Util.generateAlertDialog(this,getString(R.string.help_imported),false);
	}
	
	/**
	 * Calls Util.checkAuthentication, then sends the contact request for this plate through
	 * ownerClient. The reply is handled by a ContactOwnerHandler bound to this activity.
	 */
	private void onOwnerContactClick(String licensePlate, View view){
		Util.checkAuthentication(this);
		ownerClient.sendOwnerContact(licensePlate,new ContactOwnerHandler(this));
	}
	
	/**
	 * Handles three cases: a cached file, a remote picture, or no picture. A null or invalid plate
	 * leaves the image state untouched.
	 */
	private void loadCarPicture(MobileCarDto mobileCarDto){

        final String licensePlate = mobileCarDto.getLicensePlate();
        if(licensePlate != null){
			if (LicensePlate.isValid(licensePlate)) {
				Boolean hasImage = mobileCarDto.getPictureAvailable();
				Context context = getApplicationContext();
				File filesDir = context.getFilesDir();
				// The cache lives under the app's private files directory, and Config builds the
				// per-plate file path inside it.
				File cacheDir = new File(filesDir.getAbsolutePath() + "/imagecache");
				File imageFile = new File(Config.getImageFilePath(cacheDir, licensePlate));

				TextView photoViewDisclaimer = (TextView) findViewById(R.id.car_photo_view_disclamer);

				// The cached file is used only when the DTO also reports a picture available;
				// otherwise the remote or no-picture branch runs.
				if (hasImage && imageFile.exists()) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
					mImageView.setImageBitmap(myBitmap);
					mImageView.setVisibility(View.VISIBLE);
					int screenHeight = Util.getDisplayHeight(this);
					// Limits the image to half the screen height, matching the cap applied during
					// drags.
					mImageView.setMaxHeight(screenHeight / 2);
					if (mImageView.getVisibility() != View.GONE) {
						// The measured height is only known after layout, so it is read in a
						// pre-draw pass. The listener removes itself so it runs once, then marks
						// the view ready and applies a translation equal to the full image height,
						// showing the image completely.
						mImageView.getViewTreeObserver().addOnPreDrawListener(
								new ViewTreeObserver.OnPreDrawListener() {
									@Override
									public boolean onPreDraw() {
										mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
										mFlexibleSpaceImageHeight = mImageView.getMeasuredHeight();
										mReady = true;
										updateViews(mFlexibleSpaceImageHeight, false);
										return true;
									}
								});
					}

				} else if (mobileCarDto.getPictureAvailable()) {
					mImageView.setVisibility(View.VISIBLE);
					int screenHeight = Util.getDisplayHeight(this);
					mImageView.setMaxHeight(screenHeight / 2);

					RequestBuilder<Drawable> requestBuilder =
							Glide.with(this)
									.load(PhotoClient.CAR_COVER_URL + mobileCarDto.getLicensePlate());

					requestBuilder.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Returning false lets Glide continue its normal failure handling on
							// the target.
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							mImageView.getViewTreeObserver().addOnPreDrawListener(
									new ViewTreeObserver.OnPreDrawListener() {
										@Override
										public boolean onPreDraw() {
											mImageView.getViewTreeObserver().removeOnPreDrawListener(this);
											mFlexibleSpaceImageHeight = mImageView.getMeasuredHeight();
											mReady = true;
											updateViews(mImageView.getMeasuredHeight(), false);
											return true;
										}
									});
							return false;
						}
					});
					requestBuilder.into(mImageView);
				} else {
					// Without a picture, the image and its disclaimer are hidden and the flexible
					// space is 0, so updateViews only shows the back button.
					photoViewDisclaimer.setVisibility(View.GONE);
					mImageView.setVisibility(View.GONE);

					mFlexibleSpaceImageHeight = 0;
					
				}
			}
        }
	}

	private void onSendPhotoClick(String licensePlate, View view){
		Intent intent = new Intent(CarActivity.this, SendPhotoActivity.class);
		intent.putExtra("licensePlate", licensePlate);
		startActivity(intent);
	}
	
	/**
	 * Runs from the global layout listener registered in onCreate, once the wrapper has been laid
	 * out and can be translated.
	 */
	private void onInitialLayoutReady() {
		mReady = true;
		updateViews(mInitialTranslationY, false);
	}
	
	private void onHideLicensePlateClick(String licensePlate, View view){
		// Invalid plates are ignored. Each click advances hideType 0 → 1 → 2 → 0, and the text
		// view is updated to match.
		if(LicensePlate.isValid(licensePlate)){
			hideType += 1;
			if(hideType==3)hideType=0;
			if(hideType == 1) {
				licensePlateTextView.setText(LicensePlate.showOnlyLetters(licensePlate));
			}else if(hideType == 2){
				licensePlateTextView.setText("-");
			}else if(hideType==0){
				licensePlateTextView.setText(licensePlate);
			}
		}
	}
	
	/**
	 * Also registers this activity for scroll callbacks, and onCreate registers it again on the
	 * same view.
	 */
	protected ObservableScrollView createScrollable() {
		ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scroll_view);
		scrollView.setScrollViewCallbacks(this);
		return scrollView;
	}
	
	/**
	 * Looks up the platform's status_bar_height dimension and adds 4 px. It returns 0 if the
	 * resource is absent. The result is used as mActionBarSize.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId)+4;
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		ownerClient = new OwnerClient(getApplicationContext());
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Util.checkTheme runs before super.onCreate and setContentView. Its result is kept so
		// onResume can detect a preference change.
		currentThemeWhite = Util.checkTheme(this);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_car);
		
		databaseAdaptor = new DatabaseAdaptor(getApplicationContext());
		
		if(currentThemeWhite){
			findViewById(R.id.car_details).setBackgroundColor(getResources().getColor(R.color.background_material_light));
		}else{
			findViewById(R.id.car_details).setBackgroundColor(getResources().getColor(R.color.background_material_dark));
		}
		
		Intent intent = getIntent();
		// May be null when the extra is missing. It is captured by every button listener below.
		final String licensePlate = intent.getStringExtra("licensePlate");

		ImageButton backButton = (ImageButton) findViewById(R.id.car_back_button);
		
		// The custom back button background is applied only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		   backButton.setBackgroundResource(R.drawable.back_button);
		
		backButton.setOnClickListener(v -> onBackButtonClick(v));
		
		LinearLayout headerBar = (LinearLayout)findViewById(R.id.header_bar);
		headerBar.setOnClickListener(v -> onHeaderBarClick(v));
		
		Button buttonSendPhoto = (Button) findViewById(R.id.view_vehicle_send_photo);
		buttonSendPhoto.setOnClickListener(v -> onSendPhotoClick(licensePlate,v));
		
		Button bHelpNumberUnits = (Button) findViewById(R.id.help_number_units);
		bHelpNumberUnits.setOnClickListener(v -> onHelpNumberUnitsClick(v));
		
		Button bHelpImported = (Button) findViewById(R.id.help_imported);
		bHelpImported.setOnClickListener(v -> onHelpImportedClick(v));
		
		versionButton = (Button) findViewById(R.id.view_version_button);
		versionsButton = (Button) findViewById(R.id.view_versions_button);
		imageButton = (Button) findViewById(R.id.view_images_button);
		mImageView = (ImageView)findViewById(R.id.car_image_header);
		
		bOwnerContact = (Button) findViewById(R.id.car_owner_contact_button);
		bOwnerContact.setOnClickListener(v -> onOwnerContactClick(licensePlate,v));
		
		
		// With a DTO, populateView fills every field; otherwise only the plate text is shown. Both
		// branches assign licensePlateTextView, which the hide button listener needs.
		if (intent.hasExtra("mobileCarDto")) {
			populateView((MobileCarDto) intent.getSerializableExtra("mobileCarDto"));
        } else {
			licensePlateTextView = (TextView) findViewById(R.id.car_license_plate);
			licensePlateTextView.setText(licensePlate);
		}
		
		Button bHide = (Button) findViewById(R.id.hide_license_plate_button);
		bHide.setOnClickListener(v -> onHideLicensePlateClick(licensePlate,v));

		Button bReport = (Button) findViewById(R.id.report_car);
		bReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarActivity.this, ReportActivity.class);
				intent.putExtra("licensePlate", licensePlate);
				startActivity(intent);
			}
		});

		Button bOwner = (Button) findViewById(R.id.car_owner_button);
		bOwner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarActivity.this, OwnerRequestActivity.class);
				intent.putExtra("licensePlate", licensePlate);
				startActivity(intent);
			}
		});

		// Runs after populateView, so for owners it also overrides the contact button visibility
		// that populateView may have turned on.
		isOwner = getIntent().getBooleanExtra("isOwner",false);
		if(isOwner) {
			bOwner.setVisibility(View.GONE);
			bOwnerContact.setVisibility(View.GONE);
		}
		mActionBarSize = this.getStatusBarHeight();

        mIntersectionHeight = getResources().getDimensionPixelSize(R.dimen.intersection_height);

        mHeader = findViewById(R.id.header);
        mHeaderBar = headerBar;
        
        mHeaderBackground = findViewById(R.id.header_background);
        mScrollable = createScrollable();
		mInterceptionLayout = (TouchInterceptionFrameLayout) findViewById(R.id.scroll_wrapper);
		mInterceptionLayout.setScrollInterceptionListener(mInterceptionListener);
		// On a fresh start, the initial translation is whatever loadCarPicture left in the
		// flexible height, usually 0 because measuring happens later. After recreation,
		// onRestoreInstanceState, which runs after onCreate, supplies the saved value instead.
		if (savedInstanceState == null) {
			mInitialTranslationY = mFlexibleSpaceImageHeight;
		}
		// Need this part separated from updateViews
		// As Y is not set at this point(scrollable is there but not laid out)
		// So you cannot get current position of scrollable
		ScrollUtils.addOnGlobalLayoutListener(mInterceptionLayout,this::onInitialLayoutReady);

		mToolbarView = (Toolbar) findViewById(R.id.toolbar);

		// Alpha 0 makes the toolbar fully transparent over the header image.
		mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(
				R.color.blue)));

		// mScrollView refers to the same view as mScrollable, so the callbacks are simply set
		// again.
		mScrollView = (ObservableScrollView) findViewById(R.id.scroll_view);

		mScrollView.setScrollViewCallbacks(this);
		
		if(getActionBar() != null)getActionBar().setDisplayHomeAsUpEnabled(true);


		// The banner ad is added only for users without an in-app purchase.
		Boolean hasInApp = Util.hasInAppPurchase(this);


		if(!hasInApp) {
			// Create an ad.
			AdView adView = new AdView(this);

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			adView.setLayoutParams(lp);
			adView.setAdSize(AdSize.FULL_BANNER);
			adView.setVisibility(View.VISIBLE);

			// Minimum height is 60 px, so the banner reserves space before the ad loads.
			adView.setMinimumHeight(60);


			adView.setAdUnitId(this.getString(R.string.banner_ad_unit_id));

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();


			// Start loading the ad in the background.
			adView.loadAd(adRequest);


			LinearLayout myLayoutCarView = (LinearLayout) findViewById(R.id.parent_car_details);
			// Index 0 places the banner above all other car details.
			myLayoutCarView.addView(adView, 0);
		}

	}

	/**
	 * Required by ObservableScrollViewCallbacks. Left empty because header movement is driven by
	 * the touch interception listener.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}

	/**
	 * The home/up item closes the activity, the same as the back button.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reads back the wrapper translation saved in onSaveInstanceState, before the first global
	 * layout applies it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
        mInitialTranslationY = savedInstanceState.getFloat(STATE_TRANSLATION_Y);
	}

    /**
     * When the themeWhite preference no longer matches the theme this instance started with, it
     * records the new theme, then finishes and restarts with the same Intent so the car is shown
     * again.
     */
    @Override
    protected void onResume() {

		super.onResume();
		
		Boolean isWhite = sharedPreferences.getBoolean("themeWhite", false);
		  
		if(isWhite){
			if(!currentThemeWhite){

				 super.setTheme(R.style.AppThemeLight); 
				 currentThemeWhite = true;
				 finish();
				 startActivity(getIntent());
				 
			}
			
			
		}else{
			if(currentThemeWhite){

				super.setTheme(R.style.AppTheme); 
				 currentThemeWhite = false;
				 finish();
				 startActivity(getIntent());
			}
		}

    }
    
    

    /**
     * Saves the current wrapper translation so a recreated activity starts at the same header
     * position.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save the InterceptionLayout's Y
        outState.putFloat(STATE_TRANSLATION_Y, mInterceptionLayout.getTranslationY());
        super.onSaveInstanceState(outState);
    }



	
	/**
	 * Ignores a null DTO. Otherwise it loads the picture first, then fills each field, using "-"
	 * for missing values.
	 */
	public void populateView(MobileCarDto mobileCarDto){
		if (mobileCarDto != null) {

			loadCarPicture(mobileCarDto);

			//Check if caching is enabled for current user.
			if(Util.getCacheType(this)>0) {
				//If enabled, store the car locally.
				databaseAdaptor.open();
				databaseAdaptor.putLicensePlate(mobileCarDto);
				databaseAdaptor.close();

			}

			licensePlateTextView = (TextView) findViewById(R.id.car_license_plate);
			licensePlateTextView.setText(mobileCarDto.getLicensePlate());



			TextView licensePlateDate = (TextView) findViewById(R.id.car_license_plate_date);

			// Year and month both positive gives, for example, "2015/3". A null year gives "-".
			// Any other year, such as 2015 with month 0, shows just "2015".
			if(mobileCarDto.getYear() != null && mobileCarDto.getMonth() != null && mobileCarDto.getYear() > 0 && mobileCarDto.getMonth() > 0) {
				String value = mobileCarDto.getYear() + "/" + mobileCarDto.getMonth();
				licensePlateDate.setText(value);
			}else {
				if (mobileCarDto.getYear()==null) {
					licensePlateDate.setText("-");

				} else {
					String value = mobileCarDto.getYear().toString();
					licensePlateDate.setText(value);

				}
			}

			
			// The manufacturer, model, family and version texts all come from the model version
			// chain. Without a model version, only the versions button text changes, to "-".
			if(mobileCarDto.getModelVersion()!=null){
				final String title = mobileCarDto.getModelVersion().getDescription();
				
				TextView carManufacturer = (TextView) findViewById(R.id.car_manufacturer);
				carManufacturer.setText(mobileCarDto.getModelVersion().getModelFamily().getModel().getManufacturer().getName());
				
				TextView carModel = (TextView) findViewById(R.id.car_model);
				carModel.setText(mobileCarDto.getModelVersion().getModelFamily().getModel().getName());
				
				
				TextView carFamily = (TextView) findViewById(R.id.car_family);
				carFamily.setText(mobileCarDto.getModelVersion().getModelFamily().getName());	
				
				TextView carVersion = (TextView) findViewById(R.id.car_version);
				carVersion.setText(mobileCarDto.getModelVersion().getName());	
				
				// The same description becomes the title in the action bar, the toolbar and the
				// title text view.
				if(getActionBar()!=null)getActionBar().setTitle(title);
				
				if(mToolbarView!=null)mToolbarView.setTitle(title);
				
				mTitle = (TextView) findViewById(R.id.title_car_description);
				if (mTitle != null) {
		            mTitle.setText(title);
		        }
				
				TextView numberInPortugal = (TextView) findViewById(R.id.number_in_portugal);
				if(mobileCarDto.getModelVersion().getNumberOfCars()!=null){

					numberInPortugal.setText(mobileCarDto.getModelVersion().getNumberOfCars().toString());	
				}else {
					numberInPortugal.setText("-");
				}

				// Opens the family's version list, passing the family id and DTO. The model
				// version is re-checked when the button is clicked.
				versionsButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(CarActivity.this, VersionActivity.class);
						if (mobileCarDto.getModelVersion() != null && mobileCarDto.getModelVersion().getModelFamily() != null) {

							intent.putExtra("id", mobileCarDto.getModelVersion().getModelFamily().getId());
							intent.putExtra("modelFamilyDto", mobileCarDto.getModelVersion().getModelFamily());

							intent.putExtra("backButton", true);

							startActivity(intent);
						}
					}
				});

	
				
				// Opens the server history for this model version, passing its id and DTO.
				versionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarActivity.this, ServerCarHistoryActivity.class);
						if (mobileCarDto.getModelVersion() != null) {

							intent.putExtra("id", mobileCarDto.getModelVersion().getId());
							intent.putExtra("modelVersionDto", mobileCarDto.getModelVersion());
							

							startActivity(intent);


						}
					}
				});
				

			}else {
				versionsButton.setText("-");
			}
			
			TextView carColor = (TextView) findViewById(R.id.car_color);
			// A missing color or an id of 0 shows "-". A positive id is narrowed to int and
			// resolved through Colors.getValue.
			Long color = 0L;
			if(mobileCarDto.getColor()!=null) color = mobileCarDto.getColor().getId();
			
			if(color > 0){
				carColor.setText(Colors.getValue(color.intValue()));
			}else {
				carColor.setText("-");
			}
			
			TextView carImported = (TextView) findViewById(R.id.car_imported);
			
			if(mobileCarDto.getImported()!=null)
				if(mobileCarDto.getImported()){
					carImported.setText("Sim");
					if(mobileCarDto.getImportedYear() != null && mobileCarDto.getImportedMonth() != null && mobileCarDto.getImportedYear() > 0 && mobileCarDto.getImportedMonth() > 0) {

						TextView carImportedDateText = (TextView) findViewById(R.id.car_imported_date_text);
						carImportedDateText.setVisibility(View.VISIBLE);
						TextView carImportedDate = (TextView) findViewById(R.id.car_imported_date);
						carImportedDate.setVisibility(View.VISIBLE);

						String value = mobileCarDto.getImportedYear() + "/" + mobileCarDto.getImportedMonth();
						carImportedDate.setText(value);
					}
			}else {
				carImported.setText("N\u00e3o");
			
			}
				else carImported.setText("-");
			

			TextView carImagesCount = (TextView) findViewById(R.id.car_images_count);
			// The images button becomes visible only for a count above 0. Its listener is attached
			// whenever the count is non-null, and it passes isOwner along.
			if(mobileCarDto.getNumberOfImages() != null) {
				carImagesCount.setText(mobileCarDto.getNumberOfImages().toString());
				if (mobileCarDto.getNumberOfImages() > 0) {
					imageButton.setVisibility(View.VISIBLE);
				}

				imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarActivity.this, ImagesActivity.class);
						intent.putExtra("licensePlate", mobileCarDto.getLicensePlate());
						intent.putExtra("isOwner", isOwner);
						startActivity(intent);
					}
				});
			}else carImagesCount.setText("-");

			// Shows the contact button only when contact is explicitly allowed. onCreate hides it
			// again afterwards for owners.
			if(mobileCarDto.getAllowContact() != null && mobileCarDto.getAllowContact())bOwnerContact.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Nothing happens until mReady is set. With an image, the wrapper moves to translationY and
	 * the image moves by half the difference from the flexible height. For example, a flexible
	 * height of 800 and a translation of 400 place the image at -200, so it scrolls at half speed.
	 */
	public void updateViews(float translationY, boolean animated) {
		// Nothing to update until the initial layout is ready.
		if (!mReady) {
			return;
		}

		ImageButton backButton = (ImageButton) findViewById(R.id.car_back_button);

		if(mImageView.getVisibility() != View.GONE) {
			mInterceptionLayout.setTranslationY(translationY);
			mImageView.setTranslationY((translationY - mFlexibleSpaceImageHeight) / 2);
		}else{
			// Without an image there is nothing to slide, so only the back button is kept visible.
			backButton.setVisibility(View.VISIBLE);
		}
		if(mImageView.getVisibility() != View.GONE) {
			// Moving up to mActionBarSize or above it grows the header background to toolbar
			// height and shows the back button. Moving down with the translation at mActionBarSize
			// or more returns the background to header height and hides the button.
			boolean scrollingUp = (translationY < this.mPrevTranslationY);
			if (scrollingUp) {
				if (translationY <= mActionBarSize) {
					changeHeaderBackgroundHeightAnimated(false, animated);
					backButton.setVisibility(View.VISIBLE);

				}
			} else {
				if (mActionBarSize <= translationY) {
					changeHeaderBackgroundHeightAnimated(true, animated);
					backButton.setVisibility(View.GONE);

				}
			}
			this.mPrevTranslationY = translationY;
		}
	}

	/**
	 * Returns early while a change is in progress, or when the background is already in the
	 * requested state. Targets are the header bar height or that height plus mActionBarSize; for
	 * example, a 56 px bar with a 67 px mActionBarSize gives 56 or 123.
	 */
	private void changeHeaderBackgroundHeightAnimated(boolean toBeHeader, boolean animated) {
		
		
		if (mGapIsChanging) {
			return;			
		}
		int headerHeight = mHeaderBar.getHeight();
		int toolbarHeight = mHeaderBar.getHeight()+mActionBarSize;
		float currentHeight = mHeaderBackground.getLayoutParams().height;
		float newHeight = 0;
		if (toBeHeader) {
			if (!mGapHidden) {
				return;
			}
			newHeight = headerHeight;
		} else {
			if (mGapHidden) {
				return;
			}
			newHeight = toolbarHeight;
		}
		

		// Animated changes tween the height over 100 ms. Each frame goes through
		// changeHeaderBackgroundHeight, which keeps mGapIsChanging set until the target is
		// reached.
		if (animated) {
			mHeaderBackground.animate().cancel();
			ValueAnimator va = ValueAnimator.ofFloat(currentHeight, newHeight);
			va.setDuration(100);
			va.setInterpolator(new AccelerateDecelerateInterpolator());
			final float finalNewHeight = newHeight;
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float headerBackgroundHeight = (Float) animation
							.getAnimatedValue();
					changeHeaderBackgroundHeight(headerBackgroundHeight, finalNewHeight, toolbarHeight);
				}
			});
			va.start();
		} else {
			changeHeaderBackgroundHeight(newHeight, newHeight, toolbarHeight);
		}
	}

	/**
	 * The top margin equals the header bar height minus the new height, so the bottom edge stays
	 * level with the bar. With a 56 px bar and a 123 px height the margin is -67, extending the
	 * background 67 px above it. Once the target height is reached, mGapHidden records whether the
	 * background ended at toolbar height.
	 */
	private void changeHeaderBackgroundHeight(float height, float finalNewHeight, int toolbarHeight) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHeaderBackground
				.getLayoutParams();
		lp.height = (int) height;
		lp.topMargin = (int) (mHeaderBar.getHeight() - height);
		mHeaderBackground.requestLayout();
		mGapIsChanging = (height != finalNewHeight);
		if (!mGapIsChanging) {
			mGapHidden = (height == toolbarHeight);
		}
	}

}
