/*
 * Lets the user build a spoken ringtone phrase from a typed name, a prefix and a postfix, then
 * opens FinalTextToneActivity with that phrase. The LANGUAGE extra picks one pair of parallel
 * prefix/postfix arrays, which fill two single-choice lists with index 1 preselected. Two
 * English-only dialogs offer the same kind of choice, and each has a Custom entry that opens a
 * free-text dialog. Every selection path writes the shared prefixString and postfixString fields.
 * validateAndPlay checks the name and then speak reads those fields. The screen also has a seek
 * bar tied to the media stream volume and an adaptive banner ad.
 */
package com.braviria.phone.caller.ringtone.mynameringtonemaker;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextToneActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    /**
     * Folder under the external storage root, built once when the class loads; music2Path holds
     * the same value.
     */
    public static String music1Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_name_ring_tone/";
    public static String music2Path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/my_name_ring_tone/";
    public static String music1FileName;
    public static String music2FileName;
    public static String silencePath;
    /**
     * Points at the most recently created instance, since onCreate assigns it on every creation.
     */
    public static TextToneActivity textToneActivity;
    public String finalring;
    String fileNameShare;
    SeekBar pitchRate;
    SeekBar speechRate;
    LinearLayout button_prefix, button_postfix;
    TextView prefix_text, postfix_text;
    ImageView back;
    String mainName;
    String prefixString;
    String postfixString;
    MediaPlayer mPlayer;
    String hindi1 = "हेल्लो";
    String tel1 = "హలో";
    String tel2 = "మీ ఫోన్ రింగ్ అవుతోంది.";
    String hindi2 = "हेल्लो कोई आपको फ़ोन कर रहा है, फ़ोन उठाइए";
    TextInputLayout tone_name;
    Button prefix_next;
    /**
     * onCreate overwrites this default with the LANGUAGE intent extra, so callers must pass that
     * extra for the list setup to work.
     */
    String Language = "English";
    private FrameLayout adContainerView;
    private AudioManager audioManager = null;
    SeekBar volume_contrl;
    Spinner language_spinner;
    final String lang_str[] = {
            "English", "Hindi"
    };
    /**
     * Each prefix and postfix array starts with "None" at index 0, which the list handlers turn
     * into an empty string. The arrays differ in length per language; for example, the English
     * prefix array has 13 entries and the Spanish one has 10.
     */
    final String prefix_str[] = {
            "None", "Hey", "Hi", "Mister", "Miss", "Doctor", "Dear", "Excuse me", "Officer", "Detective", "Colonel", "Chief", "What's up"
    };
    final String postfix_str[] = {
            "None", "Your Phone is ringing , Please answer the phone", "Please answer the phone", "Your phone is ringing", "Please pick up call", "Someone is calling you, take your phone", "Please receive your call", "Please check your phone, Call is receiving", "Your phone is ringing please take a look"
    };
    final String prefix_kor[] = {
            "None", "야", "안녕하세요", "선생", "미스", "박사님", "소중한", "실례합니다", "장교", "형사", "주요한"
    };
    final String postfix_kor[] = {
            "None", "전화벨이 울립니다. 전화를 받으십시오.", "전화를 받아주세요", "전화가 울립니다", "전화를 받으십시오", "누군가 너에게 전화를 걸어", "전화를 받으십시오", "전화를 확인해주세요.", "전화벨이 울리고 있습니다."
    };
    final String prefix_chi[] = {
            "None", "嘿", "你好", "先生", "小姐", "医生", "亲", "对不起", "官", "侦探", "首席"
    };
    final String postfix_chi[] = {
            "None", "您的电话正在响铃，请接听电话", "请接电话", "您的电话正在响", "请接电话", "有人打电话给你，接电话", "请接听电话", "请检查您的电话，正在接听电话", "您的电话响了，请看一下"
    };
    final String prefix_spa[] = {
            "None", "Oye", "Hola", "Señor", "Pierda", "Médico", "Querido", "Perdóneme", "Oficial", "Jefe"
    };
    final String postfix_spa[] = {
            "None", "Su teléfono está sonando, conteste el teléfono", "Por favor contesta el telefono", "Su teléfono está timbrando", "Por favor contesta la llamada", "Alguien te está llamando, toma tu teléfono", "Por favor recibe tu llamada", "Por favor revise su teléfono, la llamada está recibiendo", "Tu teléfono está sonando por favor echa un vistazo"
    };

    final String prefix_hi_str[] = {
            "None", "हेल्लो", "सर", "मैडम", "मिस्टर", "मिस", "हाय", "डियर"

    };
    final String postfix_hi_str[] = {
            "None", "कोई आपको फ़ोन कर रहा है, फ़ोन उठाइए", "आपका फ़ोन बज रहा है, कृपया फ़ोन उठाइए", "आपका फ़ोन बज रहा है", "कृपया फ़ोन उठाइए", "कोई आपको फ़ोन कर रहा है", "कृपया अपना फ़ोन रिसीव करें", "मेरा फ़ोन उठाइए", "मैं तुम्हारी गर्लफ्रेंड हूँ, फ़ोन उठाओ", "मैं तुम्हारा बॉयफ्रेंड हूँ, फ़ोन उठाओ", "मैं तुम्हारी बहन हु फ़ोन उठाओ", "मैं तुम्हारा भाई हूँ फ़ोन उठाओ", "मैं तुम्हारा पिता हु फ़ोन उठाओ", "मैं तुम्हारी माताजी हु फ़ोन उठाओ"

    };
    final String prefix_jap[] = {
            "None", "ねえ", "こんにちは", "ミスター", "お嬢", "医師", "親愛な", "すみません", "役員", "探偵", "チーフ"
    };
    final String postfix_jap[] = {
            "None", "あなたの電話が鳴っています、電話に出てください", "電話に出てください", "電話が鳴っています", "電話に出てください", "誰かがあなたに電話している、あなたの電話を取る", "お電話をお受けください", "電話を確認してください、電話がかかってきています", "電話が鳴っています。ご覧ください"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* always use the light theme */
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        /* apply the day/night setting to this activity */
        getDelegate().applyDayNight();

        setContentView(R.layout.activity_text_tone);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        textToneActivity = this;
        // The incoming extra key is "LANGUAGE", while speak forwards the value under "Language".
        Language = getIntent().getStringExtra("LANGUAGE");
        tone_name = findViewById(R.id.tone_name);
        prefix_next = findViewById(R.id.prefix_next);
        prefix_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndPlay(1);
            }
        });
        button_prefix = findViewById(R.id.button_prefix);
        button_postfix = findViewById(R.id.button_postfix);
        prefix_text = findViewById(R.id.prefix_text);
        postfix_text = findViewById(R.id.postfix_text);
        button_prefix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showprefixDialog();
            }
        });
        button_postfix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPostfixDialog();
            }
        });
        // Placeholder only; validateAndPlay replaces it with the typed name before speak runs.
        mainName = "  ";
        prefixString = "";

        postfixString = "";

        // Both list builders overwrite the empty strings set just above with their index-1
        // entries. For example, in English the prefix becomes "Hey" and the postfix becomes "Your
        // Phone is ringing , Please answer the phone" before the user touches anything.
        showNewPostfix();
        showNewPrefix();

        volume_contrl = findViewById(R.id.volume_contrl);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is 0 to the media stream's own maximum, so each bar step matches one
        // system volume step.
        volume_contrl.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume_contrl.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volume_contrl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Flag 0 changes the media volume silently, without showing the system volume
                // panel, and the change applies on every drag step.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, i, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_text_name);
        // Since we're loading the banner based on the adContainerView size, we need
        // to wait until this view is laid out before we can get the width.
        adContainerView.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
    }

    /**
     * Fills the on-screen postfix list from the array matching Language and keeps postfixString in
     * step with the checked row. Language must be one of the six names matched below; otherwise
     * the list stays empty and there is no index 1 to preselect.
     */
    private void showNewPostfix() {
        final ListView postfix_list = findViewById(R.id.postfix_list);
        List list = new ArrayList<>();

        if (Language.equals("Hindi")) {
            list = Arrays.asList(postfix_hi_str);
        } else if (Language.equals("English")) {
            list = Arrays.asList(postfix_str);
        } else if (Language.equals("Japanese")) {
            list = Arrays.asList(postfix_jap);
        } else if (Language.equals("Korean")) {
            list = Arrays.asList(postfix_kor);
        } else if (Language.equals("Chinese")) {
            list = Arrays.asList(postfix_chi);
        } else if (Language.equals("Spanish")) {
            list = Arrays.asList(postfix_spa);
        }

        postfix_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        postfix_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, list));
        // Checking row 1 and copying that entry makes the visible check and postfixString agree
        // from the start.
        postfix_list.setItemChecked(1, true);
        postfixString = list.get(1).toString();
        // The handler needs a final reference, because list is reassigned inside the if chain.
        final List finalList = list;
        postfix_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String item = (String) finalList.get(position);

                // Tapping "None" clears the postfix, so speak adds only the spacing around it.
                // None of the arrays holds "Custom", so from this list only the last branch stores
                // a phrase.
                if (item.equals("None")) {

                    postfixString = "";
                } else if (item.equals("Custom")) {
                    showCustomDialog("post");

                } else {
                    postfixString = item;

                }

            }
        });
    }

    /**
     * Same steps as showNewPostfix but for prefixes: choose the array for Language, preselect row
     * 1, and copy taps into prefixString.
     */
    private void showNewPrefix() {
        final List finalList;
        final ListView prefix_list = findViewById(R.id.prefix_list);
        List list = new ArrayList<>();
        list.clear();

        if (Language.equals("Hindi")) {
            list = Arrays.asList(prefix_hi_str);
        } else if (Language.equals("English")) {
            list = Arrays.asList(prefix_str);
        } else if (Language.equals("Japanese")) {
            list = Arrays.asList(prefix_jap);
        } else if (Language.equals("Korean")) {
            list = Arrays.asList(prefix_kor);
        } else if (Language.equals("Chinese")) {
            list = Arrays.asList(prefix_chi);
        } else if (Language.equals("Spanish")) {
            list = Arrays.asList(prefix_spa);
        }

        prefix_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        prefix_list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, list));
        prefix_list.setItemChecked(1, true);
        prefixString = list.get(1).toString();
        finalList = list;
        prefix_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String item = (String) finalList.get(position);

                // A tapped row's text becomes prefixString directly, so it is spoken exactly as
                // listed. "None" maps to an empty string.
                if (item.equals("None")) {

                    prefixString = "";
                } else if (item.equals("Custom")) {
                    showCustomDialog("pre");

                } else {
                    prefixString = item;

                }

            }
        });
    }

    /**
     * Reads the typed name and calls speak only when the name is non-empty; an empty field just
     * shows an error on the input. Text made only of spaces counts as valid. The check value is
     * passed through to speak.
     */
    private void validateAndPlay(int check) {
        mainName = tone_name.getEditText().getText().toString();
        if (mainName.equals("")) {
            tone_name.setError("Please enter a valid Name.");
        } else {
            tone_name.setError(null);
            speak(check);
        }
    }

    /**
     * Offers a fixed English postfix list, regardless of Language, with trailing periods that the
     * array entries lack. A choice updates both the postfix_text label and postfixString, while
     * cancel dismisses the dialog and keeps the previous values.
     */
    public void showPostfixDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select one postfix:-");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("None");
        arrayAdapter.add("Your Phone is ringing , Please answer the phone.");
        arrayAdapter.add("Please answer the phone.");
        arrayAdapter.add("Your phone is ringing.");
        arrayAdapter.add("Please pick up call.");
        arrayAdapter.add("Someone is calling you, take your phone.");
        arrayAdapter.add("Please receive your call.");
        arrayAdapter.add("Please check your phone, Call is receiving.");
        arrayAdapter.add("Your phone is ringing please take a look.");
        arrayAdapter.add("Custom");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index maps back to the adapter's own entries, so the order of the add
                // calls above sets what each index means.
                String strName = arrayAdapter.getItem(which);
                if (strName.equals("None")) {

                    postfix_text.setText("None");
                    postfixString = "";

                } else if (strName.equals("Custom"))

                {
                    // Custom defers to the text dialog, which sets the label and postfixString
                    // only if its OK button accepts non-empty text.
                    showCustomDialog("post");

                } else {
                    postfix_text.setText(strName);
                    postfixString = strName;
                }

            }
        });
        builder.show();
    }

    /**
     * Prefix counterpart of showPostfixDialog, with its own fixed English choices ending in
     * Custom. The chosen text goes to both prefix_text and prefixString.
     */
    public void showprefixDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select one prefix:-");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        arrayAdapter.add("None");
        arrayAdapter.add("Hey");
        arrayAdapter.add("Hi");
        arrayAdapter.add("Mister");
        arrayAdapter.add("Miss");
        arrayAdapter.add("Doctor");
        arrayAdapter.add("Excuse me");
        arrayAdapter.add("Officer");
        arrayAdapter.add("Detective");
        arrayAdapter.add("Colonel");
        arrayAdapter.add("Chief");
        arrayAdapter.add("What's up");
        arrayAdapter.add("Custom");

        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });

        builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                if (strName.equals("None")) {
                    prefix_text.setText("None");
                    prefixString = "";

                } else if (strName.equals("Custom")) {
                    showCustomDialog("pre");

                } else {
                    prefix_text.setText(strName);
                    prefixString = strName;
                }

            }
        });
        builder.show();
    }

    /**
     * Asks for free text and stores it as the postfix when from is "post", or as the prefix for
     * any other value. The dialog cannot be dismissed by back or an outside touch; only the cancel
     * or OK views close it.
     */
    private void showCustomDialog(final String from) {
        final Dialog dialog = new Dialog(this);
        dialog.show();
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_text_dialog);
        final TextInputLayout custom_name = dialog.findViewById(R.id.custom_name);
        final TextView cancel = dialog.findViewById(R.id.cancel);
        final TextView ok = dialog.findViewById(R.id.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String names = custom_name.getEditText().getText().toString();
                // Empty input leaves the dialog open with an error, so a custom prefix or postfix
                // is never saved as an empty string.
                if (!names.equals("")) {
                    if (from.equals("post")) {
                        postfix_text.setText(names);
                        postfixString = names;
                    } else {
                        prefix_text.setText(names);
                        prefixString = names;
                    }
                    dialog.dismiss();
                } else {
                    custom_name.setError("Enter Something!");
                }


            }
        });
        dialog.show();
    }

    /**
     * Joins the fields with two spaces before each part and starts the final screen, passing
     * FINAL_TEXT, Language and fName. For example, prefix "Hey", name "Sam" and postfix "Please
     * answer the phone" give "  Hey  Sam  Please answer the phone". If both parts are empty, the
     * result is "    Sam  ".
     */
    public void speak(int p) {

        // A literal "None" left in either field is turned into an empty string, so the word itself
        // is never spoken.
        if (prefixString.equals("None")) {
            prefixString = "";
        }
        if (postfixString.equals("None")) {
            postfixString = "";
        }
        finalring = "  " + prefixString + "  " + mainName + "  " + postfixString;
        startActivity(new Intent(this, FinalTextToneActivity.class).putExtra("FINAL_TEXT", finalring).putExtra("Language", Language).putExtra("fName", mainName));

    }

    @Override
    public void onInit(int status) {

    }

    public void playSongs() {

    }

    /**
     * Builds an ACTION_SEND intent that uses the app name as subject, a promotional text line and
     * type audio/mp3. It attaches fileNameShare, parsed as a Uri, as the stream, then lets the
     * user pick the receiving app from a chooser.
     */
    private void shareTone() {

        System.out.println(fileNameShare);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, "\nMake amazing ringtones with your name. \n\nhttps://play.google.com/store/apps/details?id="
                + getPackageName() + "\n\n");
        share.setType("audio/mp3");

        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileNameShare));

        startActivity(Intent.createChooser(share, "Share Audio Clip"));
    }

    /**
     * Creates a fresh AdView on each call and clears the container first, so the container holds
     * at most one banner. The size comes from MyUtils.getAdSize measured against the container,
     * which is why onCreate posts this call until after layout.
     */
    private void loadBanner() {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
        AdSize adSize = MyUtils.getAdSize(this, adContainerView);
        adView.setAdSize(adSize);
        // addTestDevice marks the listed device as a test device, so that device receives test ads
        // instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, behaves like the back key and closes
            // this screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

}
