/*
 * Lets the user choose the app's look: a plain color, a gradient preset, an accent color, or a
 * cropped and blurred gallery image. It previews the player screen for each choice. Choices arrive
 * through the two adapter callbacks. These write theme-engine colors and default SharedPreferences
 * keys at once, then redraw the preview through createPreviewDrawable. A gallery choice goes from
 * pickImageFromGallery to onActivityResult, into UCrop and back. It then runs a BlurTask, whose
 * result is kept in the shared blurredBackground field. The ok button waits for any running blur,
 * saves blurredBackground and closes the screen.
 */
package mp3.musicplayer.audioplayer.mp3songs.mp3player.themeColor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.mattak.aspect_ratio_layout.LinearLayout;

import mp3.musicplayer.audioplayer.mp3songs.mp3player.R;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.unfilter.ImageUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.IconFactory;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.PlayHistoryStore;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.ResourceUtils;
import mp3.musicplayer.audioplayer.mp3songs.mp3player.utils.MusicUtils;

public class SkinActivity extends AppCompatActivity implements ColorAdapter.ThemeSelectListener,AccentAdapter.AccentSelectListener{
    /**
     * Written by BlurTask on a worker thread and read by the preview and the ok button. Stays null
     * until a blur finishes.
     */
    public Drawable blurredBackground = null;
    /**
     * Holds only the most recently started blur, which the ok button waits on.
     */
    private BlurTask blurTask;
    public LinearLayout previewContainer;
    /**
     * Set to the crop output after a successful crop. The seek bar re-reads the image from here
     * each time it is released.
     */
    public Uri imageUri;
    public ImageView imageView,okView;
    public RecyclerView colorRecyclerView,accentRecyclerView;
    public ImageView headerImageView;
    public SeekBar seekBar;
    /**
     * Starts true and is set false only by switchToImageMode. While it is true, the ok button
     * applies themeColor itself.
     */
    public boolean shouldApplyTheme = true;
    public ColorAdapter colorAdapter;
    /**
     * Color that tints the preview icons and that the ok button applies. It starts as the stored
     * primary color.
     */
    public int themeColor;
    public android.widget.LinearLayout imageStyleView;
    ProgressBar toolbarProgress;

    /**
     * buildAccentColorItems turns each entry into a type-3 AccentItem; the first entry is the
     * fixed color the gradient and image choices apply.
     */
    public static final int[] ACCENT_COLORS = new int[]
            {
                    Color.parseColor("#ffb701"),
                    Color.parseColor("#FFFFFF"),
                    Color.parseColor("#F44336"),
                    Color.parseColor("#E91E63"),
                    Color.parseColor("#673AB7"),
                    Color.parseColor("#3F51B5"),
                    Color.parseColor("#2196F3"),
                    Color.parseColor("#03A9F4"),
                    Color.parseColor("#00BCD4"),
                    Color.parseColor("#009688"),
                    Color.parseColor("#4CAF50")
            };

    /**
     * Each entry becomes a type-1 plain-color ThemeItem, placed after the gradient presets.
     */
    public static final int[] THEME_COLORS = new int[]
            {
                    Color.parseColor("#F44336"),
                    Color.parseColor("#E91E63"),
                    Color.parseColor("#673AB7"),
                    Color.parseColor("#3F51B5"),
                    Color.parseColor("#2196F3"),
                    Color.parseColor("#03A9F4"),
                    Color.parseColor("#00BCD4"),
                    Color.parseColor("#009688"),
                    Color.parseColor("#4CAF50"),
                    Color.parseColor("#8BC34A")
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.skin_main);
        ImageView back = findViewById(R.id.back);
        back.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon2.cmd_keyboard_backspace, 32));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title=findViewById(R.id.title);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText("Skin Theme");

        imageView = findViewById(R.id.image_view);
        headerImageView = findViewById(R.id.iv_preview_header);
        previewContainer = findViewById(R.id.preview_container);
        imageStyleView=findViewById(R.id.image_style_view);
        imageStyleView.setVisibility(View.GONE);
        seekBar=findViewById(R.id.seekbar_id);
        // Starting at 4 matches the 4f radius of the first blur run after a crop.
        seekBar.setProgress(4);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Re-blurs only when the finger is lifted, not on every progress step, and uses
                // the new progress as the radius.
                int progress=seek.getProgress();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    // Each release starts a new task and replaces the field, so the ok button
                    // waits only on the latest one.
                    blurTask = new SkinActivity.BlurTask(progress);
                    blurTask.execute(bitmap);
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        colorRecyclerView = findViewById(R.id.color_id);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorAdapter(this, buildThemeColorItems(), this);
        colorRecyclerView.setAdapter(colorAdapter);
        themeColor = Config.primaryColor(this, MusicUtils.getThemeKey(this));
        // DST_ATOP draws the overlay color only where the header image is transparent.
        headerImageView.setColorFilter(MusicUtils.getGradientOverlayColor(getApplicationContext()), PorterDuff.Mode.DST_ATOP);
        // The first preview follows the stored background type: 101 gradient, 102 image, anything
        // else plain.
        imageView.setImageDrawable(createPreviewDrawable(MusicUtils.getGradientOverlayColor(getApplicationContext()),MusicUtils.getBackgroundViewType(this)));


        accentRecyclerView = findViewById(R.id.accent_color_id);
        accentRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        AccentAdapter adapter = new AccentAdapter(this, buildAccentColorItems(), this);
        accentRecyclerView.setAdapter(adapter);
        toolbarProgress = findViewById(R.id.toolbarprogress);

        okView = findViewById(R.id.ok);
        okView.setVisibility(View.GONE);
        okView.setImageDrawable(IconFactory.iconWhite(CommunityMaterial.Icon.cmd_check, 24));
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                okView.setVisibility(View.GONE);
                toolbarProgress.setVisibility(View.VISIBLE);
                // Runs only if no image or accent choice has called switchToImageMode. It then
                // switches to image mode itself and applies themeColor as both the primary and the
                // accent color.
                if (shouldApplyTheme) {
                    switchToImageMode();
                    applyPrimaryColor(themeColor);
                    setGradientPlayerColor(R.color.grey400transparent);
                    setGradientTextColor(R.color.white);
                    setGradientSubTextColor(R.color.grey400transparent);
                    applyAccentColor(themeColor);
                }
                // A blur still running is awaited, so the one last asked for is saved.
                if (blurTask != null) {
                    try {
                        // get() blocks this click handler until the background blur returns; if
                        // the blur already ran, it returns at once. A failure is logged and saving
                        // still goes ahead.
                        blurTask.get();
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                // Saves whatever blurredBackground holds at this point, which is null when no blur
                // has run.
                MusicUtils.saveDrawableToTemp(blurredBackground, getApplicationContext());
                // The 200 ms delay keeps the progress bar visible briefly before the screen
                // closes.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        toolbarProgress.setVisibility(View.GONE);
                        finish();
                    }
                },200);

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Layer 100 is the background, layer 101 holds the tinted icons
    private LayerDrawable createLayerDrawable() {
        Drawable backgroundDrawable = getResources().getDrawable(R.drawable.ss_white_background);
        Drawable foregroundDrawable = getResources().getDrawable(R.drawable.ss_icons);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, foregroundDrawable});
        layerDrawable.setId(0, 100);
        layerDrawable.setId(1, 101);

        // SRC_IN keeps only the icon shapes and fills them with themeColor.
        layerDrawable.findDrawableByLayerId(101).setColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
        return layerDrawable;
    }
    /**
     * Returns null when no file exists at the saved path; otherwise decodes the file on the
     * calling thread.
     */
    public Drawable loadSavedBackground() {
        File imgFile = new  File(String.valueOf(MusicUtils.getSavedBackgroundPath(this)));
        if(imgFile.exists())
        {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            return new BitmapDrawable(getResources(), myBitmap);
        }
        return null;
    }

    // type 101: gradient background, 102: image background, anything else: plain color
    private LayerDrawable createPreviewDrawable(int color,int type) {
        // Each branch below replaces both layers, so of the base drawable only its layer ids are
        // kept.
        LayerDrawable layerDrawable = createLayerDrawable();

        if(type == 101)
        {
            Drawable foregroundDrawable = getResources().getDrawable(R.drawable.ss_text);
            Drawable foregroundDrawable1 = getResources().getDrawable(R.drawable.ss_icons);
            layerDrawable.setDrawableByLayerId(100, foregroundDrawable);
            layerDrawable.setDrawableByLayerId(101, foregroundDrawable1);
            // The stored gradient value is passed as a drawable resource id for the container's
            // background.
            previewContainer.setBackgroundResource(MusicUtils.getGradientViewColor(this));
            headerImageView.setImageResource(R.drawable.bland_header);
            headerImageView.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        else if(type == 102)
        {
            Drawable foregroundDrawable = getResources().getDrawable(R.drawable.ss_text);
            Drawable foregroundDrawable1 = getResources().getDrawable(R.drawable.ss_icons);
            layerDrawable.setDrawableByLayerId(100, foregroundDrawable);
            layerDrawable.setDrawableByLayerId(101, foregroundDrawable1);
            // Background order of preference: the latest blur, then the saved file, then a bundled
            // placeholder.
            if(blurredBackground!=null) {
                previewContainer.setBackground(blurredBackground);
            }
            else if(loadSavedBackground()!=null) {
                previewContainer.setBackground(loadSavedBackground());
            }
            else{
                previewContainer.setBackgroundResource(R.drawable.temp);
            }
            headerImageView.setImageResource(R.drawable.bland_header);
            headerImageView.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
        else
        {
            Drawable foregroundDrawable = getResources().getDrawable(R.drawable.ss_white_background);
            Drawable foregroundDrawable1 = getResources().getDrawable(R.drawable.ss_icons);
            layerDrawable.setDrawableByLayerId(100, foregroundDrawable);
            layerDrawable.setDrawableByLayerId(101, foregroundDrawable1);
            previewContainer.setBackground(null);
            headerImageView.setImageResource(R.drawable.bland_header);
            // Only the plain-color case tints the header with the chosen color; both other cases
            // tint it white with SRC_IN.
            headerImageView.setColorFilter(color, PorterDuff.Mode.DST_ATOP);
        }

        // Tints the icon layer with the color argument. For example, a type-1 choice passes its
        // own color with type 103, which takes the plain branch above.
        layerDrawable.findDrawableByLayerId(101).setColorFilter(color, PorterDuff.Mode.SRC_IN);
        layerDrawable.invalidateSelf();
        return layerDrawable;
    }

    /**
     * Builds the list in this order: the gallery picker (type 5), then the saved image (type 4)
     * only while image mode is on, then seven gradient presets (type 2), then ten plain colors
     * (type 1). That gives 18 items, or 19 in image mode.
     */
    public ArrayList<ThemeItem> buildThemeColorItems() {
        ArrayList<ThemeItem> themeItemArrayList = new ArrayList<>();
        themeItemArrayList.add(new ThemeItem(IconFactory.iconBadgeLeft(CommunityMaterial.Icon.cmd_file_image, R.color.green_600), R.color.grey400transparent, 5));
        if(MusicUtils.isImageViewEnabled(getApplicationContext()))
            themeItemArrayList.add(new ThemeItem(MusicUtils.getSavedBackgroundPath(getApplicationContext()), R.color.white_transparent, 4));

        themeItemArrayList.add(new ThemeItem(R.drawable.background_0, R.color.player_background_0, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_1, R.color.player_background_1, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_2, R.color.player_background_2, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_3, R.color.player_background_3, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_4, R.color.player_background_4, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_5, R.color.player_background_5, 2));
        themeItemArrayList.add(new ThemeItem(R.drawable.background_6, R.color.player_background_6, 2));

        for (int i = 0; i < THEME_COLORS.length; i++)
            themeItemArrayList.add(new ThemeItem(new ColorDrawable(THEME_COLORS[i]), THEME_COLORS[i], 1));

        return themeItemArrayList;
    }

    public ArrayList<AccentItem> buildAccentColorItems() {
        ArrayList<AccentItem> accentItemArrayList = new ArrayList<>();
        // One type-3 item per accent color, 11 in all.
        for (int i = 0; i < ACCENT_COLORS.length; i++)
            accentItemArrayList.add(new AccentItem(new ColorDrawable(ACCENT_COLORS[i]), ACCENT_COLORS[i], 3));
        return accentItemArrayList;
    }

    @Override
    public void onThemeSelected(ThemeItem selectedTheme) {

        // Type 1 is a plain color. It turns gradient and image modes off, uses dark text and makes
        // the color both primary and accent.
        if (selectedTheme.getType() == 1) {
            imageView.setImageDrawable(createPreviewDrawable(selectedTheme.getColor(),103));//displaying ss in imageview
            setGradientTextColor(R.color.grey900);
            setGradientSubTextColor(R.color.grey900transparent);
            applyAccentColor(selectedTheme.getColor());
            setGradientViewEnabled(false);
            setImageViewEnabled(false);
            // Stored so that the ok button reapplies this color, since shouldApplyTheme is still
            // true after this choice.
            themeColor=selectedTheme.getColor();
            applyPrimaryColor(selectedTheme.getColor());
            setBottomSheetTheme(R.color.white);
        } else if (selectedTheme.getType() == 2) {
            // Type 2 is a gradient preset. It stores the preset's color and uses the fixed accent
            // color for the primary color, the accent color and the icon tint.
            setGradientViewColor(selectedTheme.getColor());
            themeColor = Color.parseColor("#ffb701");
            imageView.setImageDrawable(createPreviewDrawable(themeColor,101));//displaying ss in imageview
            setGradientTextColor(R.color.white);
            setGradientSubTextColor(R.color.grey400transparent);
            applyAccentColor(Color.parseColor("#ffb701"));
            setGradientViewEnabled(true);
            setImageViewEnabled(false);
            applyPrimaryColor(Color.parseColor("#ffb701"));
            setGradientPlayerColor(selectedTheme.getSecondaryColor());
            setBottomSheetTheme(selectedTheme.getSecondaryColor());
        } else if (selectedTheme.getType() == 5) {
            // Type 5 only opens the gallery; settings change later, once the crop and blur finish.
            pickImageFromGallery();
        } else if (selectedTheme.getType() == 4) {
            // Type 4 reuses the saved image and turns image mode on.
            switchToImageMode();
            imageView.setImageDrawable(createPreviewDrawable(Color.parseColor("#ffb701"),102));//displaying ss in imageview
            setGradientTextColor(R.color.white);
            setGradientSubTextColor(R.color.grey400transparent);
            applyAccentColor(Color.parseColor("#ffb701"));
            applyPrimaryColor(Color.parseColor("#ffb701"));
            setGradientPlayerColor(R.color.grey400transparent);
            setBottomSheetTheme(R.color.player_background_1);
        }

    }

    /**
     * Each preference setter calls PlayHistoryStore.getInstance first and writes with apply(),
     * which updates memory at once and returns before the value reaches disk.
     */
    public void setGradientViewEnabled(boolean visibility)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("IS_GRADIENT_VIEW", visibility);
        editor.apply();
    }

    public void setImageViewEnabled(boolean visibility)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("IS_IMAGE_VIEW", visibility);
        editor.apply();
    }

    public void applyPrimaryColor(int color) {
        // Writes the primary color into the theme-engine config under the app's theme key;
        // commit() stores it.
        Config engine = ATE.config(this, MusicUtils.getThemeKey(this));
        engine.primaryColor(color);
        engine.commit();
    }

    public void setGradientViewColor(int gradientColor)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("GRADIENT_VIEW_COLOR", gradientColor);
        editor.apply();
    }
    public void setBottomSheetTheme(int BottomSheetColor)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("BOTTOM_SHEET_THEME", BottomSheetColor);
        editor.apply();
    }
    public void setGradientTextColor(int gradientTextColor)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("GRADIENT_TEXT_COLOR", gradientTextColor);
        editor.apply();
    }
    public void setGradientSubTextColor(int gradientSubTextColor)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("GRADIENT_SUB_TEXT_COLOR", gradientSubTextColor);
        editor.apply();
    }
    /**
     * Also stores the color under GRADIENT_SUB_TEXT_COLOR, the key setGradientSubTextColor writes.
     * Each callback calls that setter first and this method after, so this color is the value that
     * stays.
     */
    public void applyAccentColor(int gradientColor) {
        Config engine = ATE.config(this, MusicUtils.getThemeKey(this));
        engine.accentColor(gradientColor);
        engine.commit();
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("GRADIENT_SUB_TEXT_COLOR", gradientColor);
        editor.apply();
    }
    public void setGradientPlayerColor(int gradientPlayerColor)
    {
        PlayHistoryStore.getInstance(this);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("GRADIENT_PLAYER_COLOR", gradientPlayerColor);
        editor.apply();
    }

    private void pickImageFromGallery() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 1001 is matched in onActivityResult. If no activity can handle the
            // pick, the failure is caught and a toast is shown.
            startActivityForResult(pickPhoto, 1001);
        } catch (Exception e) {
            Toast.makeText(this, ResourceUtils.getStringById(R.string.unable_to_process_request), Toast.LENGTH_SHORT).show();
        }
    }

    public void startImageCrop(Uri imgUri) {
        // A fixed file name in the cache directory, so each crop overwrites the last.
        Uri destinationUri = Uri.fromFile(new File(getCacheDir(), "cv_croppedImage.png"));
        UCrop.of(imgUri, destinationUri)
                .withAspectRatio(9, 16)
                .withOptions(buildCropOptions())
                .start(this);
    }

    private UCrop.Options buildCropOptions() {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        // PNG is lossless, so Bitmap compression ignores this quality value.
        options.setCompressionQuality(90);
        options.setActiveWidgetColor(MusicUtils.getGradientOverlayColor(getApplicationContext()));
        options.setToolbarColor(Config.primaryColorDark(this, MusicUtils.getThemeKey(this)));
        options.setStatusBarColor(Config.primaryColorDark(this, MusicUtils.getThemeKey(this)));
        options.setCropFrameColor(MusicUtils.getGradientOverlayColor(getApplicationContext()));
        options.setFreeStyleCropEnabled(true);


        return options;
    }

    public void showImageStyleControls(){
        // Replaces the color list with the blur controls and shows the ok button, since after a
        // crop the choice is made with the slider.
        colorRecyclerView.setVisibility(View.GONE);
        imageStyleView.setVisibility(View.VISIBLE);
        okView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // The gallery result is checked without looking at resultCode; a cancelled pick has no
        // data, so nothing follows.
        if (requestCode == 1001) {
            if (data != null && data.getData() != null) {
                Uri imageUri = data.getData();
                startImageCrop(imageUri);
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Stored in the field so that later seek bar releases can reload the same cropped
            // image.
            imageUri = UCrop.getOutput(data);
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // The first blur uses radius 4, the seek bar's starting position.
                blurTask = new SkinActivity.BlurTask(4f);
                blurTask.execute(bitmap);
                showImageStyleControls();
            } catch (IOException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
        }
    }

    @Override
    public void onAccentSelected(AccentItem selectedAccent) {
        // Every accent item is type 3, so this branch runs for every accent choice. It switches to
        // image mode, so the ok button does not reapply themeColor.
        if(selectedAccent.getType() == 3){
            switchToImageMode();
            imageView.setImageDrawable(createPreviewDrawable(selectedAccent.getColor(),102));//displaying ss in imageview
            // The accent color is stored as the gradient color, made the accent and primary color
            // and used as the player color, all in one step.
            setGradientViewColor(selectedAccent.getColor());
            themeColor=selectedAccent.getColor();
            setGradientTextColor(R.color.white);
            setGradientSubTextColor(R.color.grey400transparent);
            applyAccentColor(selectedAccent.getColor());
            applyPrimaryColor(selectedAccent.getColor());
            setGradientPlayerColor(selectedAccent.getColor());
        }
    }

    public void switchToImageMode() {
        // Clearing the flag stops the ok button from reapplying themeColor over a choice already
        // written.
        shouldApplyTheme = false;
        setGradientViewEnabled(false);
        setImageViewEnabled(true);
    }

    public void applyPaletteColor(Bitmap bitmap) {
        // Palette generation runs off the main thread and calls back later, after the caller has
        // returned.
        new Palette.Builder(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                Palette.Swatch primary = palette.getVibrantSwatch();
                Palette.Swatch second = palette.getMutedSwatch();
                // Falls back from the vibrant swatch to the muted one, and then to the grey600
                // resource id when the image yields neither.
                if (primary != null) {
                    setBottomSheetTheme(primary.getRgb());
                } else {
                    if (second != null) {
                        setBottomSheetTheme(second.getRgb());
                    } else {
                        setBottomSheetTheme(R.color.grey600);
                    }
                }
            }
        });
    }

    /**
     * Publishes its result by writing the activity's blurredBackground field as well as by
     * returning it.
     */
    private class BlurTask extends AsyncTask<Bitmap, Void, Drawable> {
        public float blurRadius;
        BlurTask( float blurradius){
            blurRadius=blurradius;
        }
        @Override
        protected Drawable doInBackground(Bitmap... bitmap) {
            try {
                // The 6 and the radius are passed through to the blur helper unchanged. On an
                // exception the field keeps its previous value, and that value is returned.
                blurredBackground = ImageUtils.createBlurredImageFromBitmapwithRedius(bitmap[0], getApplicationContext(), 6,blurRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return blurredBackground;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onPostExecute(Drawable drawable) {
            // Runs on the main thread. A null result leaves the preview unchanged.
            if (drawable != null) {
                // Rebuilds the preview as the image type, whose branch already sets
                // blurredBackground as the container background.
                imageView.setImageDrawable(createPreviewDrawable(themeColor,102));
                previewContainer.setBackground(drawable);
                // The cast requires the blur helper to have returned a BitmapDrawable.
                applyPaletteColor(((BitmapDrawable) drawable).getBitmap());
            }
        }
    }
}
