/*
 * Runs a bilingual dictionary app on one screen, which swaps layouts instead of starting other
 * activities. Settings (interface language, language pair and font size) are loaded from a private
 * file. A SQLite dictionary file for the current direction is then opened from a folder on
 * external storage, and each change to the search box looks up words that start with the typed
 * text. Results appear as up to five tappable rows that open the full article, plus buttons
 * suggesting the most common next two or three letters. A missing dictionary file can be
 * downloaded in the background, after which init rebuilds the search screen. The isFull field
 * records which screen is showing so the Back key returns to the right place, and settings are
 * written back on exit and after menu actions.
 */
package tallalia.apps.dictionary.ukru;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * Every screen change goes through setContentView, and init re-binds all view fields afterwards,
 * so views found on one layout must not be used once another layout has replaced it.
 */
public class HedgeDictUkRuActivity extends Activity {
	private Context context=this;
	private ExternalStorageReadOnlyOpenHelper dbHelper;//экземпляр класса для работы с базой
	/**
	 * Assigned from dbHelper by the search listeners just before they call Query; Query reads this
	 * field and expects it to be open.
	 */
	private SQLiteDatabase db;//банка данных
	private TextView lang;//кнопка переключения языков
	private EditText wrd;//слово
	private ImageView chlang;//кнопка смены направления перевода
	private EditText txt;//вью полного текста
	private RelativeLayout RLfull;
	/**
	 * File name for the current direction in the form FROM-TO.db; the direction toggles read the
	 * codes back from characters 0–1 and 3–4.
	 */
	private String DBFile;
	private Menu Menu;
	/**
	 * Screen state read by the Back key: 0 is the result list, 1 is an open full article, 2 is the
	 * about, settings or dictionary list screen.
	 */
	private int isFull=0;
	private LinearLayout trns;
	private String curSyllable="", bestSyllable="";
	private int curCountSyl=0, maxCountSyl=0;
	private Button syllable;
	/**
	 * The same state for three-letter continuations.
	 */
	private String curSyllable3="", bestSyllable3="";
	private int curCountSyl3=0, maxCountSyl3=0;
	private Button syllable3;

	
	//Переключение назад и выход
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    { 
	    boolean result = true; 
	    switch (keyCode) 
	    { 	        
	        case KeyEvent.KEYCODE_BACK:
	        	// On the search screen, Back saves settings and then ends the whole process
	        	// instead of finishing the activity.
	        	if (isFull==0) {
	        		WriteSettings(context, (appLang+"&&&"+pair+"&&&"+fontSize+"&&&"));
	        		android.os.Process.killProcess(android.os.Process.myPid());
	        	} else if (isFull==1) {
	        		// Running the search again hides the article and rebuilds the result list;
	        		// Query resets the state to 0 because the table for this word exists.
	        		Query(wrd.getText().toString());
	        	} else {
	        		// Changes made on the about, settings or list screens are saved before init
	        		// rebuilds the search screen. init recomputes DBFile from pair, so a newly
	        		// chosen language pair takes effect here.
	        		WriteSettings(context, (appLang+"&&&"+pair+"&&&"+fontSize+"&&&"));
	        		init();
	        	}
	            break; 
	        default:
	                // Keys other than Back get the platform's default handling; for Back, true
	                // reports the key as consumed.
	                result = super.onKeyDown(keyCode, event); 
	            break; 
	    } 
	    return result; 
    }
	
	//Генерируем меню
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) { 
	    MenuInflater inflater = getMenuInflater(); 
	    // Titles are set by position, from stringIds rows 38, 17 and 7 in the current interface
	    // language: item 0 is settings, 1 is the dictionary list and 2 is about. The menu is kept
	    // so the titles can be set again later.
	    inflater.inflate(R.layout.menu, menu); 
	    Menu=menu;
	    Menu.getItem(0).setTitle(stringIds[38][appLang]);
	    Menu.getItem(1).setTitle(stringIds[17][appLang]);
	    Menu.getItem(2).setTitle(stringIds[7][appLang]);
	    return true; 
    }
	
    //Команды меню
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case R.id.settings:
	    	showSettings();
	        break;
	    case R.id.listDict:
	    	listDict();
	        break;
	    case R.id.about:
	    	gotoAbout();
	        break;
	    }
	    // Titles are set again after every action so that a language chosen on an earlier settings
	    // visit appears. A change made on the settings screen that was just opened is picked up
	    // only on the next menu action.
	    Menu.getItem(0).setTitle(stringIds[38][appLang]);
	    Menu.getItem(1).setTitle(stringIds[17][appLang]);
	    Menu.getItem(2).setTitle(stringIds[7][appLang]);
	    
	    // Saved as soon as an action starts, before anything changes on the new screen; later
	    // changes are saved by the Back key.
	    WriteSettings(context, (appLang+"&&&"+pair+"&&&"+fontSize+"&&&"));
	    return true;
	}
	
    /**
     * Localized resource ids: the row selects a message and the column is appLang, so
     * stringIds[15][2] is the Ukrainian thank-you text. The table is filled once in onCreate.
     */
    private int[][] stringIds=new int[52][4];//0 EN RU UK FR
    private int appLang=0;//0-EN 1-RU 2-UK 3-FR
    /**
     * Text size in points for result rows, articles and the settings preview; the settings slider
     * keeps it within 0–25.
     */
    private int fontSize=6;
    private File rootDir;
    private File file;
    private String fileLoc;
    private ProgressDialog mProgressDialog;
    private String pair;
    /**
     * Supported pairs. Their order must match the pair spinner labels in showSettings and every
     * mss index table, since a position in one is used as an index into the others.
     */
    private String[] allPairs={"enru","deru","enfr","ukru","enuk"};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // On first start a default settings string is written so the read below finds a file:
	    // English interface, pair ukru, 6 pt.
	    File setFile=getFileStreamPath ("settings.dat");
	    if (!setFile.exists()) {
	    	Log.v("first write","on");
	    	WriteSettings(context, ("0&&&ukru&&&6&&&"));
	    }
	    // The stored format is appLang&&&pair&&&fontSize&&&. The unused tail of the read buffer
	    // ends up after the last separator, so pair is trimmed to drop stray characters.
	    String dt[]=ReadSettings(context).split("&&&");
	    appLang=Integer.parseInt(dt[0]);
	    pair=dt[1].trim();
	    // If the size field cannot be parsed, fontSize keeps its default of 6.
	    try{fontSize=Integer.parseInt(dt[2]);}catch (Exception e){Log.v("e",e.toString());}

	    
	    // Row by row, each message id is stored for the four interface languages in the column
	    // order EN, RU, UK, FR, which matches appLang.
	    stringIds[0][0]=R.string.noDicTit_en; stringIds[0][1]=R.string.noDicTit_ru; stringIds[0][2]=R.string.noDicTit_uk; stringIds[0][3]=R.string.noDicTit_fr;
	    stringIds[1][0]=R.string.noEnRuTxt_en; stringIds[1][1]=R.string.noEnRuTxt_ru; stringIds[1][2]=R.string.noEnRuTxt_uk; stringIds[1][3]=R.string.noEnRuTxt_fr;
	    stringIds[2][0]=R.string.noRuEnTxt_en; stringIds[2][1]=R.string.noRuEnTxt_ru; stringIds[2][2]=R.string.noRuEnTxt_uk; stringIds[2][3]=R.string.noRuEnTxt_fr;
	    stringIds[3][0]=R.string.yes_en; stringIds[3][1]=R.string.yes_ru; stringIds[3][2]=R.string.yes_uk; stringIds[3][3]=R.string.yes_fr;
	    stringIds[4][0]=R.string.no_en; stringIds[4][1]=R.string.no_ru; stringIds[4][2]=R.string.no_uk; stringIds[4][3]=R.string.no_fr;
	    stringIds[5][0]=R.string.wrngEnRuTxt_en; stringIds[5][1]=R.string.wrngEnRuTxt_ru; stringIds[5][2]=R.string.wrngEnRuTxt_uk; stringIds[5][3]=R.string.wrngEnRuTxt_fr;
	    stringIds[6][0]=R.string.wrngRuEnTxt_en; stringIds[6][1]=R.string.wrngRuEnTxt_ru; stringIds[6][2]=R.string.wrngRuEnTxt_uk; stringIds[6][3]=R.string.wrngRuEnTxt_fr;
	    stringIds[7][0]=R.string.menuAbout_en; stringIds[7][1]=R.string.menuAbout_ru; stringIds[7][2]=R.string.menuAbout_uk; stringIds[7][3]=R.string.menuAbout_fr;
	    stringIds[8][0]=R.string.noSDTit_en; stringIds[8][1]=R.string.noSDTit_ru; stringIds[8][2]=R.string.noSDTit_uk; stringIds[8][3]=R.string.noSDTit_fr;
	    stringIds[9][0]=R.string.noSDTxt_en; stringIds[9][1]=R.string.noSDTxt_ru; stringIds[9][2]=R.string.noSDTxt_uk; stringIds[9][3]=R.string.noSDTxt_fr;
	    stringIds[10][0]=R.string.ok_en; stringIds[10][1]=R.string.ok_ru; stringIds[10][2]=R.string.ok_uk; stringIds[10][3]=R.string.ok_fr;
	    stringIds[11][0]=R.string.noConTit_en; stringIds[11][1]=R.string.noConTit_ru; stringIds[11][2]=R.string.noConTit_uk; stringIds[11][3]=R.string.noConTit_fr;
	    stringIds[12][0]=R.string.noConTxt_en; stringIds[12][1]=R.string.noConTxt_ru; stringIds[12][2]=R.string.noConTxt_uk; stringIds[12][3]=R.string.noConTxt_fr;
	    stringIds[13][0]=R.string.finDown_en; stringIds[13][1]=R.string.finDown_ru; stringIds[13][2]=R.string.finDown_uk; stringIds[13][3]=R.string.finDown_fr;
	    stringIds[14][0]=R.string.strtDown_en; stringIds[14][1]=R.string.strtDown_ru; stringIds[14][2]=R.string.strtDown_uk; stringIds[14][3]=R.string.strtDown_fr;
	    stringIds[15][0]=R.string.thankYou_en; stringIds[15][1]=R.string.thankYou_ru; stringIds[15][2]=R.string.thankYou_uk; stringIds[15][3]=R.string.thankYou_fr;
	    stringIds[16][0]=R.string.menuMessLg_en; stringIds[16][1]=R.string.menuMessLg_ru; stringIds[16][2]=R.string.menuMessLg_uk; stringIds[16][3]=R.string.menuMessLg_fr;
	    stringIds[17][0]=R.string.menuDictLst_en; stringIds[17][1]=R.string.menuDictLst_ru; stringIds[17][2]=R.string.menuDictLst_uk; stringIds[17][3]=R.string.menuDictLst_fr;
	    stringIds[18][0]=R.string.lstDict_en; stringIds[18][1]=R.string.lstDict_ru; stringIds[18][2]=R.string.lstDict_uk; stringIds[18][3]=R.string.lstDict_fr;
	    stringIds[19][0]=R.string.lstEnRu_en; stringIds[19][1]=R.string.lstEnRu_ru; stringIds[19][2]=R.string.lstEnRu_uk; stringIds[19][3]=R.string.lstEnRu_fr;
	    stringIds[20][0]=R.string.lstRuEn_en; stringIds[20][1]=R.string.lstRuEn_ru; stringIds[20][2]=R.string.lstRuEn_uk; stringIds[20][3]=R.string.lstRuEn_fr;
	    stringIds[21][0]=R.string.lstDeRu_en; stringIds[21][1]=R.string.lstDeRu_ru; stringIds[21][2]=R.string.lstDeRu_uk; stringIds[21][3]=R.string.lstDeRu_fr;
	    stringIds[22][0]=R.string.lstRuDe_en; stringIds[22][1]=R.string.lstRuDe_ru; stringIds[22][2]=R.string.lstRuDe_uk; stringIds[22][3]=R.string.lstRuDe_fr;
	    stringIds[23][0]=R.string.menuChPr_en; stringIds[23][1]=R.string.menuChPr_ru; stringIds[23][2]=R.string.menuChPr_uk; stringIds[23][3]=R.string.menuChPr_fr;
	    stringIds[24][0]=R.string.noDeRuTxt_en; stringIds[24][1]=R.string.noDeRuTxt_ru; stringIds[24][2]=R.string.noDeRuTxt_uk; stringIds[24][3]=R.string.noDeRuTxt_fr;
	    stringIds[25][0]=R.string.noRuDeTxt_en; stringIds[25][1]=R.string.noRuDeTxt_ru; stringIds[25][2]=R.string.noRuDeTxt_uk; stringIds[25][3]=R.string.noRuDeTxt_fr;
	    stringIds[26][0]=R.string.wrngDeRuTxt_en; stringIds[26][1]=R.string.wrngDeRuTxt_ru; stringIds[26][2]=R.string.wrngDeRuTxt_uk; stringIds[26][3]=R.string.wrngDeRuTxt_fr;
	    stringIds[27][0]=R.string.wrngRuDeTxt_en; stringIds[27][1]=R.string.wrngRuDeTxt_ru; stringIds[27][2]=R.string.wrngRuDeTxt_uk; stringIds[27][3]=R.string.wrngRuDeTxt_fr;
	    stringIds[28][0]=R.string.abtVer_en; stringIds[28][1]=R.string.abtVer_ru; stringIds[28][2]=R.string.abtVer_uk; stringIds[28][3]=R.string.abtVer_fr;
	    stringIds[29][0]=R.string.abtDescr_en; stringIds[29][1]=R.string.abtDescr_ru; stringIds[29][2]=R.string.abtDescr_uk; stringIds[29][3]=R.string.abtDescr_fr;
	    stringIds[30][0]=R.string.abtLic_en; stringIds[30][1]=R.string.abtLic_ru; stringIds[30][2]=R.string.abtLic_uk; stringIds[30][3]=R.string.abtLic_fr;
	    stringIds[31][0]=R.string.abtCrt_en; stringIds[31][1]=R.string.abtCrt_ru; stringIds[31][2]=R.string.abtCrt_uk; stringIds[31][3]=R.string.abtCrt_fr;
	    stringIds[32][0]=R.string.noEnFrTxt_en; stringIds[32][1]=R.string.noEnFrTxt_ru; stringIds[32][2]=R.string.noEnFrTxt_uk; stringIds[32][3]=R.string.noEnFrTxt_fr;
	    stringIds[33][0]=R.string.noFrEnTxt_en; stringIds[33][1]=R.string.noFrEnTxt_ru; stringIds[33][2]=R.string.noFrEnTxt_uk; stringIds[33][3]=R.string.noFrEnTxt_fr;
	    stringIds[34][0]=R.string.wrngEnFrTxt_en; stringIds[34][1]=R.string.wrngEnFrTxt_ru; stringIds[34][2]=R.string.wrngEnFrTxt_uk; stringIds[34][3]=R.string.wrngEnFrTxt_fr;
	    stringIds[35][0]=R.string.wrngFrEnTxt_en; stringIds[35][1]=R.string.wrngFrEnTxt_ru; stringIds[35][2]=R.string.wrngFrEnTxt_uk; stringIds[35][3]=R.string.wrngFrEnTxt_fr;
	    stringIds[36][0]=R.string.lstEnFr_en; stringIds[36][1]=R.string.lstEnFr_ru; stringIds[36][2]=R.string.lstEnFr_uk; stringIds[36][3]=R.string.lstEnFr_fr;
	    stringIds[37][0]=R.string.lstFrEn_en; stringIds[37][1]=R.string.lstFrEn_ru; stringIds[37][2]=R.string.lstFrEn_uk; stringIds[37][3]=R.string.lstFrEn_fr;
	    stringIds[38][0]=R.string.menuSet_en; stringIds[38][1]=R.string.menuSet_ru; stringIds[38][2]=R.string.menuSet_uk; stringIds[38][3]=R.string.menuSet_fr;
	    stringIds[39][0]=R.string.menuChSz_en; stringIds[39][1]=R.string.menuChSz_ru; stringIds[39][2]=R.string.menuChSz_uk; stringIds[39][3]=R.string.menuChSz_fr;
	    stringIds[40][0]=R.string.noUkRuTxt_en; stringIds[40][1]=R.string.noUkRuTxt_ru; stringIds[40][2]=R.string.noUkRuTxt_uk; stringIds[40][3]=R.string.noUkRuTxt_fr;
	    stringIds[41][0]=R.string.noRuUkTxt_en; stringIds[41][1]=R.string.noRuUkTxt_ru; stringIds[41][2]=R.string.noRuUkTxt_uk; stringIds[41][3]=R.string.noRuUkTxt_fr;
	    stringIds[42][0]=R.string.wrngUkRuTxt_en; stringIds[42][1]=R.string.wrngUkRuTxt_ru; stringIds[42][2]=R.string.wrngUkRuTxt_uk; stringIds[42][3]=R.string.wrngUkRuTxt_fr;
	    stringIds[43][0]=R.string.wrngRuUkTxt_en; stringIds[43][1]=R.string.wrngRuUkTxt_ru; stringIds[43][2]=R.string.wrngRuUkTxt_uk; stringIds[43][3]=R.string.wrngRuUkTxt_fr;
	    stringIds[44][0]=R.string.lstUkRu_en; stringIds[44][1]=R.string.lstUkRu_ru; stringIds[44][2]=R.string.lstUkRu_uk; stringIds[44][3]=R.string.lstUkRu_fr;
	    stringIds[45][0]=R.string.lstRuUk_en; stringIds[45][1]=R.string.lstRuUk_ru; stringIds[45][2]=R.string.lstRuUk_uk; stringIds[45][3]=R.string.lstRuUk_fr;
	    stringIds[46][0]=R.string.noEnUkTxt_en; stringIds[46][1]=R.string.noEnUkTxt_ru; stringIds[46][2]=R.string.noEnUkTxt_uk; stringIds[46][3]=R.string.noEnUkTxt_fr;
	    stringIds[47][0]=R.string.noUkEnTxt_en; stringIds[47][1]=R.string.noUkEnTxt_ru; stringIds[47][2]=R.string.noUkEnTxt_uk; stringIds[47][3]=R.string.noUkEnTxt_fr;
	    stringIds[48][0]=R.string.wrngEnUkTxt_en; stringIds[48][1]=R.string.wrngEnUkTxt_ru; stringIds[48][2]=R.string.wrngEnUkTxt_uk; stringIds[48][3]=R.string.wrngEnUkTxt_fr;
	    stringIds[49][0]=R.string.wrngUkEnTxt_en; stringIds[49][1]=R.string.wrngUkEnTxt_ru; stringIds[49][2]=R.string.wrngUkEnTxt_uk; stringIds[49][3]=R.string.wrngUkEnTxt_fr;
	    stringIds[50][0]=R.string.lstEnUk_en; stringIds[50][1]=R.string.lstEnUk_ru; stringIds[50][2]=R.string.lstEnUk_uk; stringIds[50][3]=R.string.lstEnUk_fr;
	    stringIds[51][0]=R.string.lstUkEn_en; stringIds[51][1]=R.string.lstUkEn_ru; stringIds[51][2]=R.string.lstUkEn_uk; stringIds[51][3]=R.string.lstUkEn_fr;
	    
	    // Dictionaries live in a HedgeDict folder on external storage; mkdirs creates the folder
	    // when it is absent.
	    File root = Environment.getExternalStorageDirectory();
	    rootDir = new File(root.getAbsolutePath()+"/HedgeDict");
	    rootDir.mkdirs();

	    // Reverse-direction file name built from the pair: ukru gives RU-UK.db.
	    String fileNameR=pair.substring(2,4).toUpperCase()+"-"+pair.substring(0,2).toUpperCase()+".db";
	    file = new File(rootDir, fileNameR);
	    Log.v("file",file.getName()+"//"+pair);
	    // The prompt appears only when storage is mounted and the file is absent; Yes starts
	    // downloading that file.
	    if (!file.exists() && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(stringIds[0][appLang]);
		    // Messages for the reverse direction, indexed like allPairs: ukru is index 3, so row
		    // 41 is used.
		    int mss[]={2,25,33,41,47};
		    for (int i=0; i<allPairs.length; i++){
		    	if (pair.equals(allPairs[i])){
		    		builder.setMessage(stringIds[mss[i]][appLang]);break;
		    	}
		    }
		    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {
		    		startDownload("http://dict-files.example/projects/HedgeDict/"+fileNameR, fileNameR);}
		    });
		    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		      }
		    });
		    builder.show();
	    }
	    
	    
	    
	    
	    // Forward-direction file name: ukru gives UK-RU.db. When neither file exists, both prompts
	    // are shown.
	    String fileName=pair.substring(0,2).toUpperCase()+"-"+pair.substring(2,4).toUpperCase()+".db";
	    file = new File(rootDir, fileName);
	    if (!file.exists() && Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setTitle(stringIds[0][appLang]);
		    // Forward-direction messages with the same indexing: ukru selects row 40.
		    int mss[]={1,24,32,40,46};
		    for (int i=0; i<allPairs.length; i++){
		    	if (pair.equals(allPairs[i])){
		    		builder.setMessage(stringIds[mss[i]][appLang]);break;
		    	}
		    }
		    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialog, int which) {startDownload("http://dict-files.example/projects/HedgeDict/"+fileName, fileName);}
		    });
		    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
		      public void onClick(DialogInterface dialog, int id) {
		        dialog.cancel();
		      }
		    });
		    builder.show();
	    }
	    // The search screen is built even while a prompt is open, so it is ready behind the
	    // dialog.
	    init();
	}
	
	//Рисуем карту ввода
	public void init() {
		// Rebuilds the search screen from scratch: state 0, forward direction for the current
		// pair, new listeners, and finally a new database helper from connectDB.
		isFull=0;
		setContentView(R.layout.main);
		
        // Always starts in the forward direction, so a direction toggled earlier is reset here.
        DBFile=pair.substring(0,2).toUpperCase()+"-"+pair.substring(2,4).toUpperCase()+".db";
		
		wrd=(EditText) findViewById(R.id.word); trns=(LinearLayout) findViewById(R.id.trns);
		wrd.setBackgroundResource(R.drawable.editbox_background_focus_yellow);
		syllable=(Button) findViewById(R.id.syllable); 
		syllable3=(Button) findViewById(R.id.syllable3);
		ImageView clr=(ImageView) findViewById(R.id.clear);
		// Clearing the box also fires the text watcher, which calls Query with an empty word, and
		// that does nothing; the keyboard is then shown for new input.
		clr.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	wrd.setText("");
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        	imm.showSoftInput(wrd, 0);
	        }} );
		lang=(TextView) findViewById(R.id.lang);
		// The label shows the current source language, and whether it agrees with DBFile decides
		// which branch the toggles take.
		lang.setText(DBFile.substring(0,2).toUpperCase());
		// Swaps the direction. With DBFile UK-RU.db and the label UK, the label becomes RU, DBFile
		// becomes RU-UK.db and a new helper is made. Because the label and DBFile change together,
		// each tap normally takes the first branch.
		lang.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	String from=DBFile.substring(0,2).toUpperCase();
	        	String to=DBFile.substring(3,5).toUpperCase();
	        	if (lang.getText().equals(from)){
	        		lang.setText(to);
	        		DBFile=to+"-"+from+".db";
	        		connectDB();
	        	} else {
	        		lang.setText(from);
	        		DBFile=from+"-"+to+".db";
	        		connectDB();
	        	}
	        }} );
		
		// The arrow image performs exactly the same swap as tapping the label.
		chlang=(ImageView) findViewById(R.id.chlang);
		chlang.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	String from=DBFile.substring(0,2).toUpperCase();
	        	String to=DBFile.substring(3,5).toUpperCase();
	        	if (lang.getText().equals(from)){
	        		lang.setText(to);
	        		DBFile=to+"-"+from+".db";
	        		connectDB();
	        	} else {
	        		lang.setText(from);
	        		DBFile=from+"-"+to+".db";
	        		connectDB();
	        	}
	        }} );

		txt = (EditText)findViewById(R.id.full); RLfull=(RelativeLayout)findViewById(R.id.RLfull);
	    // Articles use a font bundled in the app's assets.
	    Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/lsansuni.ttf");
	    txt.setTypeface(typeFace);
	    // When a key is released, the database is opened and the search runs. A null database is
	    // treated as a missing file for this direction, and a download is offered instead.
	    wrd.setOnKeyListener(new View.OnKeyListener(){
	    	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    		Log.v("ev", event.getAction()+"");
	    		if (event.getAction()==KeyEvent.ACTION_UP) {
	    			db = dbHelper.getReadableDatabase();
	    			if (db==null) {
					    AlertDialog.Builder builder = new AlertDialog.Builder(context);
					    builder.setTitle(stringIds[0][appLang]);
					    // Two message rows per pair: mss[i*2] for the forward file and mss[i*2+1]
					    // for the reverse one. For DBFile RU-UK.db, the ukru entry (i=3) matches
					    // in reverse and selects mss[7], which is 43.
					    int mss[]={5,6,26,27,34,35,42,43,48,49};
					    for (int i=0; i<allPairs.length; i++){
					    	String from=allPairs[i].substring(0,2).toUpperCase();
				        	String to=allPairs[i].substring(2,4).toUpperCase();
					    	if (DBFile.equals(from+"-"+to+".db")) {builder.setMessage(stringIds[mss[i*2]][appLang]);break;}
					    	else if (DBFile.equals(to+"-"+from+".db")) {builder.setMessage(stringIds[mss[i*2+1]][appLang]);break;}
					    }
					    builder.setIcon(android.R.drawable.ic_dialog_alert);
					    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {startDownload("http://dict-files.example/projects/HedgeDict/"+DBFile, DBFile);}
					    });
					    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					      }
					    });
					    builder.show();
					    // Returning false leaves the key event unconsumed, so the text field still
					    // handles it.
					    return false;
	    			}
	    			Query(wrd.getText().toString());
	    		}
	    		return false;}});
	    // Tapping the box closes any open article panel and repeats the search for the current
	    // text.
	    wrd.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
	        	Log.v("ev", "click");
	        	RLfull.setVisibility(View.GONE); 
	        	db = dbHelper.getReadableDatabase();
    			if (db==null) {
				    AlertDialog.Builder builder = new AlertDialog.Builder(context);
				    builder.setTitle(stringIds[0][appLang]);
				    int mss[]={5,6,26,27,34,35,42,43,48,49};
				    for (int i=0; i<allPairs.length; i++){
				    	String from=allPairs[i].substring(0,2).toUpperCase();
			        	String to=allPairs[i].substring(2,4).toUpperCase();
				    	if (DBFile.equals(from+"-"+to+".db")) {builder.setMessage(stringIds[mss[i*2]][appLang]);break;}
				    	else if (DBFile.equals(to+"-"+from+".db")) {builder.setMessage(stringIds[mss[i*2+1]][appLang]);break;}
				    }
				    builder.setIcon(android.R.drawable.ic_dialog_alert);
				    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {startDownload("http://dict-files.example/projects/HedgeDict/"+DBFile, DBFile);}
				    });
				    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				      }
				    });
				    builder.show();
				    return;
	    		}
     			Query(wrd.getText().toString());
	        	}});
	    
	    // Searches after every change to the text. An exception from getReadableDatabase shows the
	    // download prompt but leaves db at its previous value, and the null test below still runs
	    // afterwards.
	    wrd.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {
            	
            	try{db = dbHelper.getReadableDatabase();}catch(Exception e){
	    			    AlertDialog.Builder builder = new AlertDialog.Builder(context);
					    builder.setTitle(stringIds[0][appLang]);
					    int mss[]={5,6,26,27,34,35,42,43,48,49};
					    for (int i=0; i<allPairs.length; i++){
					    	String from=allPairs[i].substring(0,2).toUpperCase();
				        	String to=allPairs[i].substring(2,4).toUpperCase();
					    	if (DBFile.equals(from+"-"+to+".db")) {builder.setMessage(stringIds[mss[i*2]][appLang]);break;}
					    	else if (DBFile.equals(to+"-"+from+".db")) {builder.setMessage(stringIds[mss[i*2+1]][appLang]);break;}
					    }
					    builder.setIcon(android.R.drawable.ic_dialog_alert);
					    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
					    	public void onClick(DialogInterface dialog, int which) {startDownload("http://dict-files.example/projects/HedgeDict/"+DBFile, DBFile);}
					    });
					    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					      }
					    });
					    builder.show();
	            	}
            	if (db==null) {
				    AlertDialog.Builder builder = new AlertDialog.Builder(context);
				    builder.setTitle(stringIds[0][appLang]);
				    int mss[]={5,6,26,27,34,35,42,43,48,49};
				    for (int i=0; i<allPairs.length; i++){
				    	String from=allPairs[i].substring(0,2).toUpperCase();
			        	String to=allPairs[i].substring(2,4).toUpperCase();
				    	if (DBFile.equals(from+"-"+to+".db")) {builder.setMessage(stringIds[mss[i*2]][appLang]);break;}
				    	else if (DBFile.equals(to+"-"+from+".db")) {builder.setMessage(stringIds[mss[i*2+1]][appLang]);break;}
				    }
				    builder.setIcon(android.R.drawable.ic_dialog_alert);
				    builder.setPositiveButton(stringIds[3][appLang], new DialogInterface.OnClickListener() {
				    	public void onClick(DialogInterface dialog, int which) {startDownload("http://dict-files.example/projects/HedgeDict/"+DBFile, DBFile);}
				    });
				    builder.setNegativeButton(stringIds[4][appLang], new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int id) {
				        dialog.cancel();
				      }
				    });
				    builder.show();
				    return;
	    		}
     			Query(wrd.getText().toString());
	        	}
	        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){}
	        });
	    TextView thnk = (TextView)findViewById(R.id.thankyou); 
	    thnk.setText(context.getString(stringIds[15][appLang]));
	    // Runs last so that dbHelper exists, for the DBFile set above, before any listener can use
	    // it.
	    connectDB();
	}
	
	//Функция запроса к базе
	public void Query(String word){
		// Lower-casing first means the table choice and the LIKE pattern both use the lower-case
		// form.
		word=word.toLowerCase();
    	// An empty word leaves the screen unchanged.
    	if (word.length()>0) {
    		// Tables are split by the first two characters. The word cat maps to tbl99x97 from the
    		// codes of c and a; a one-letter word uses 0 for the second code, so a maps to
    		// tbl97x0.
    		char prX=word.toLowerCase().charAt(0);
    		char prY;
    		if (word.length()<2) prY=0;
    		else prY=word.toLowerCase().charAt(1);
    		//таблицы названы по кодам первых двух букв
    		String tbl="tbl"+(int)prX+"x"+(int)prY;
    		// Holds the word, short text and full text of up to five shown rows; each row's click
    		// listener finds its entry through the view id.
    		String[][] data=new String[5][3];
    		Log.v("tbl", tbl);
    		// sqlite_master is checked first, so a prefix with no table turns the box red instead
    		// of making the query fail.
    		Cursor mCursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='"+tbl+"'", null);
    		if (mCursor.getCount()> 0){
    			mCursor.close();
    			// Prefix match: cat becomes the pattern cat%, which matches cat, cats and catch.
    			// Rows come in whatever order the database returns them.
    			mCursor = db.query(tbl, new String[]{"word", "short", "full"}, "word like ?",
						    new String[]{word+"%"}, null, null, null);
    			// Once the table exists, any open article is cleared and hidden, even if nothing
    			// matches.
    			txt.setText(""); RLfull.setVisibility(View.GONE); isFull=0; 
    			if (mCursor.getCount()> 0){
    				wrd.setBackgroundResource(R.drawable.editbox_background_focus_yellow);
    				mCursor.moveToFirst();
    				// Right after moveToFirst on a non-empty cursor this is always true, so the
    				// block always runs.
    				if (mCursor.isFirst()){
    					// Suggestion counters and buttons start over for each search; a button
    					// reappears only when its run reaches two.
    					trns.removeAllViews();
    					curSyllable="";
    					bestSyllable="";
    					curCountSyl=0;
    					maxCountSyl=0;
    					curSyllable3="";
    					bestSyllable3="";
    					curCountSyl3=0;
    					maxCountSyl3=0;
    					syllable.setVisibility(View.GONE);
    					syllable3.setVisibility(View.GONE);
    					// Shows at most five rows and leaves early when the cursor runs out.
    					for (int i=0;i<5;i++) {
        					TextView tr = new TextView(context);
        					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        							LinearLayout.LayoutParams.FILL_PARENT,
        							LinearLayout.LayoutParams.WRAP_CONTENT);
        					tr.setLayoutParams(params);
    						data[i][0]=mCursor.getString(mCursor.getColumnIndex("word"));
    						data[i][1]=mCursor.getString(mCursor.getColumnIndex("short"));
    						data[i][2]=mCursor.getString(mCursor.getColumnIndex("full"));
    						tr.setText(Html.fromHtml("<font color='#0000aa'><b>"+data[i][0]+"</b></font><br/><i>"+data[i][1]+"</i>"));
    						tr.setTextSize(TypedValue.COMPLEX_UNIT_PT,fontSize);
    						tr.setBackgroundResource (R.drawable.row_border);
    						tr.setClickable(true);
    						// The id doubles as the index into data for the click listener below.
    						tr.setId(i);
    						tr.setTextColor (android.graphics.Color.BLACK);
    						trns.addView(tr);
    						// Opening an article replaces the list with the full text, hides the
    						// keyboard and sets state 1, so Back returns to the list.
    						tr.setOnClickListener(new View.OnClickListener(){
    					        public void onClick(View v){
    				        		trns.removeAllViews();
    				        		isFull=1;
    				        		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    				        		imm.hideSoftInputFromWindow(wrd.getWindowToken(), 0);
    	        					RLfull.setVisibility(View.VISIBLE);
    	        					txt.setBackgroundResource (R.drawable.row_border);
    	        					txt.setTextColor (android.graphics.Color.BLACK);
    	        					txt.setText(Html.fromHtml("<font color='#0000aa'><b>"+data[v.getId()][0]+"</b></font><br/>"+data[v.getId()][2]));
    	        					txt.setTextSize(TypedValue.COMPLEX_UNIT_PT,fontSize);
    					        }});
    						
    						// Counts runs of results that share the two letters after the typed
    						// prefix. For the word c with results cab, cabin and car, the letters
    						// are ab, ab and ar: the ab run reaches 2, so bestSyllable becomes ab
    						// and the button appears. Rows that are too short are skipped without
    						// ending a run.
    						if (data[i][0].length()>=(word.length()+2)){
    							if (!curSyllable.equals(data[i][0].substring(word.length(), word.length()+2))){
    								curSyllable=data[i][0].substring(word.length(), word.length()+2);
    								curCountSyl=1;
    							} else {
    								curCountSyl+=1;
    								syllable.setVisibility(View.VISIBLE);		    								
    								if (curCountSyl>maxCountSyl){
    									bestSyllable=curSyllable;
    									maxCountSyl=curCountSyl;
    								}
    							}
    						}
    						// The same counting for three letters. In the example above, cab and
    						// car are too short, so only cabin counts and the three-letter button
    						// stays hidden.
    						if (data[i][0].length()>=(word.length()+3)){
    							if (!curSyllable3.equals(data[i][0].substring(word.length(), word.length()+3))){
    								curSyllable3=data[i][0].substring(word.length(), word.length()+3);
    								curCountSyl3=1;
    							} else {	    								
    								curCountSyl3+=1;
    								syllable3.setVisibility(View.VISIBLE);
    								if (curCountSyl3>maxCountSyl3){
    									bestSyllable3=curSyllable3;
    									maxCountSyl3=curCountSyl3;
    								}
    							}
    						}
    						// The loop stops when the cursor is exhausted; otherwise it leaves the
    						// cursor on the sixth row for the scan below.
    						if (!mCursor.moveToNext()) {
    							break;
    						}
    					}
    					// Walks through the rows that were not shown to finish the suggestion
    					// counts. The button captions and listeners are set only after the cursor
    					// passes the last row.
    					while (true){
	    					if (mCursor.isAfterLast()) {
	    						syllable.setText(word+bestSyllable);
	    						// A final copy is needed because word was reassigned, so the
	    						// listeners cannot capture it.
	    						final String wd=word;
    							// Puts prefix plus letters in the box and searches again. setText
    							// also fires the text watcher, which runs a search of its own
    							// before this call.
    							syllable.setOnClickListener(new View.OnClickListener(){
    						        public void onClick(View v){
    					        		wrd.setText(wd+bestSyllable);
    				        			db = dbHelper.getReadableDatabase();
    					        		Query(wrd.getText().toString());
    		        				}});
	    						syllable3.setText(word+bestSyllable3);
    							syllable3.setOnClickListener(new View.OnClickListener(){
    						        public void onClick(View v){
    					        		wrd.setText(wd+bestSyllable3);
    				        			db = dbHelper.getReadableDatabase();
    					        		Query(wrd.getText().toString());
    				        		}});
    							// Moves the caret to the end of the text so typing continues after
    							// the current word.
    							Editable etext = wrd.getText();
    						    int position = etext.length(); 
    						    Selection.setSelection(etext, position); 
	    						break;
	    					} else {
	    						// The same two-letter counting as above, applied to rows after the
	    						// fifth.
	    						if(mCursor.getString(mCursor.getColumnIndex("word")).length()>=(word.length()+2)){
	    							if (!curSyllable.equals(mCursor.getString(mCursor.getColumnIndex("word")).substring(word.length(), word.length()+2))){
	    								curSyllable=mCursor.getString(mCursor.getColumnIndex("word")).substring(word.length(), word.length()+2);
	    								curCountSyl=1;
	    							} else {
	    								curCountSyl+=1;
	    								syllable.setVisibility(View.VISIBLE);		    								
	    								if (curCountSyl>maxCountSyl){
	    									bestSyllable=curSyllable;
	    									maxCountSyl=curCountSyl;
	    								}
	    							}
	    						}
	    						// The same three-letter counting for the remaining rows.
	    						if(mCursor.getString(mCursor.getColumnIndex("word")).length()>=(word.length()+3)){
	    							if (!curSyllable3.equals(mCursor.getString(mCursor.getColumnIndex("word")).substring(word.length(), word.length()+3))){
	    								curSyllable3=mCursor.getString(mCursor.getColumnIndex("word")).substring(word.length(), word.length()+3);
	    								curCountSyl3=1;
	    							} else {
	    								curCountSyl3+=1;
	    								syllable3.setVisibility(View.VISIBLE);
	    								if (curCountSyl3>maxCountSyl3){
	    									bestSyllable3=curSyllable3;
	    									maxCountSyl3=curCountSyl3;
	    								}
	    							}
	    						}
	    						mCursor.moveToNext();
	    					}
    					} 
    				}
    			} else wrd.setBackgroundResource(R.drawable.editbox_background_focus_red);
    		} else wrd.setBackgroundResource(R.drawable.editbox_background_focus_red);
    		// Closes whichever cursor is current: the table check's cursor when no table exists,
    		// otherwise the result cursor.
    		mCursor.close();
    	}
	}

	//Старт загрузки файла
	private void startDownload(String url, String fLoc) {
	    // Deletes any old copy so the task writes into a fresh file, stores the name in fileLoc
	    // for the task, and blanks the screen behind the progress dialog.
	    file = new File(rootDir, fLoc);
	    if (file.exists()) file.delete();
	    fileLoc=fLoc;
	    RelativeLayout rootDownload = new RelativeLayout(context);
	    setContentView(rootDownload);
	    new DownloadFileAsync().execute(url);
	}

	//Класс загрузки файла
	class DownloadFileAsync extends AsyncTask<String, String, String> {
	    @Override
	    protected void onPreExecute() {
	    	// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
	    	mProgressDialog = new ProgressDialog(context);
	        mProgressDialog.setMessage(context.getString(stringIds[14][appLang]));
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();
	    }
	    @Override
	    protected String doInBackground(String... aurl) {
	        int count;
	        InputStream input = null;
	        OutputStream output = null;

	        try {

	            // Runs off the UI thread and uses only the first URL argument.
	            URL url = new URL(aurl[0]);
	            URLConnection conexion = url.openConnection();
	            conexion.connect();
	            Log.v("url", url+"");
	            
	            // The content length can be -1 when the server does not report it; it drives both
	            // the percent value and the completeness check.
	            int lenghtOfFile = conexion.getContentLength();
	            Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

	            input = new BufferedInputStream(url.openStream());
	            File file = new File(rootDir, fileLoc);
	            output = new FileOutputStream(file);

	            byte data[] = new byte[4096];

	            long total = 0;

	            while ((count = input.read(data)) != -1) {
	                total += count;
	                // Percent done: 2048 of 4096 bytes gives 50. publishProgress passes the value
	                // to onProgressUpdate on the UI thread.
	                publishProgress(""+(int)((total*100)/lenghtOfFile));
	                output.write(data, 0, count);
	            }
	            // If a known length was not reached, the transfer stopped early; throwing sends
	            // control to the catch block, which deletes the partial file.
	            if (lenghtOfFile >= 0 && total != lenghtOfFile) throw new IOException("Connection lost after " + total + " of " + lenghtOfFile + " bytes");

	            output.flush();
	            output.close();
	            input.close();
	        } catch (Exception e) {
	        	Log.v("exception",e.toString());
	        	try { if (output != null) output.close(); } catch (IOException closing) {}
	        	try { if (input != null) input.close(); } catch (IOException closing) {}
	        	// Any failure removes the file, so onPostExecute sees a length of 0 and reports
	        	// that there is no connection.
	        	new File(rootDir, fileLoc).delete();
	        }
	        return null;
	    }
	    protected void onProgressUpdate(String... progress) {
	         Log.d("ANDRO_ASYNC",progress[0]);
	         // The string sent by publishProgress is turned back into a number for the horizontal
	         // bar.
	         mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	    }
	    @Override
	    protected void onPostExecute(String unused) {
	    	// Errors while dismissing the dialog are ignored so the result check below still runs.
	    	try{
	    		mProgressDialog.dismiss();
	    		mProgressDialog = null;
	    	}catch(Exception e){}
	    	
	    	File file = new File(rootDir, fileLoc);
	    	// File.length returns 0 for a missing file, so a failed download and an empty one both
	    	// end up here; OK returns to the search screen.
	    	if (file.length()<=0L)	{
	    		file.delete();
	    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    builder.setTitle(stringIds[11][appLang]);
			    builder.setMessage(stringIds[12][appLang]);
			    builder.setPositiveButton(stringIds[10][appLang], new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int which) {init();}
			    });
			    builder.show();
	    	} else {
	    		// On success, a short notice is shown and init rebuilds the search screen, which
	    		// creates a helper for the new file.
	    		Toast.makeText(context, stringIds[13][appLang], Toast.LENGTH_SHORT).show();
	    		init();
	    	}
	    }
	}
	
	/**
	 * Shows the about screen in state 2; both OK and Back return through init.
	 */
	public void gotoAbout() {
		isFull=2;
		setContentView(R.layout.about);
		
		TextView ver = (TextView)findViewById(R.id.version); 
		ver.setText(stringIds[28][appLang]);
		TextView descr = (TextView)findViewById(R.id.descr); 
		descr.setText(stringIds[29][appLang]);
		TextView lic = (TextView)findViewById(R.id.licence); 
		lic.setText(stringIds[30][appLang]);
		TextView crt = (TextView)findViewById(R.id.create); 
		crt.setText(stringIds[31][appLang]);
		Button ok = (Button)findViewById(R.id.okBtn); 
		ok.setText(stringIds[10][appLang]);
		ok.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v){
	        	init();	    }});
	}
	
	/**
	 * Creates a new helper for the current DBFile only when external storage is mounted. Otherwise
	 * it shows a dialog whose OK tries again, and this repeats until storage is available.
	 */
	public void connectDB(){
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			dbHelper=new ExternalStorageReadOnlyOpenHelper(DBFile);
        } else {
    	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	    builder.setTitle(stringIds[8][appLang]);
    	    builder.setMessage(stringIds[9][appLang]);
    	    builder.setIcon(android.R.drawable.ic_dialog_alert);
    	    builder.setPositiveButton(stringIds[10][appLang], new DialogInterface.OnClickListener() {
    	    	public void onClick(DialogInterface dialog, int which) {connectDB();}
    	    });
    	    builder.show();
        }
	}
	
	/**
	 * Lists all ten dictionary files with an ok or a no icon. Only rows whose file is missing get
	 * a click listener that starts their download. The screen uses state 2, so Back returns
	 * through init.
	 */
	public void listDict() {
		isFull=2;
		setContentView(R.layout.dicts);
		
		TextView txt = (TextView)findViewById(R.id.dctTitle); 
		txt.setText(context.getString(stringIds[18][appLang]));
		TextView thnk = (TextView)findViewById(R.id.dctThankyou); 
		thnk.setText(context.getString(stringIds[15][appLang]));
	    
		// Each block follows the same pattern: look for the file in rootDir, set the caption from
		// stringIds, and choose the icon by whether the file exists.
		File fl = new File(rootDir, "EN-RU.db");
	    TextView txt1 = (TextView)findViewById(R.id.dctEnRu); 
	    txt1.setText(context.getString(stringIds[19][appLang]));
	    if (fl.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnRuIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnRuIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctEnRuLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/EN-RU.db", "EN-RU.db");	    }});
	    }
	    
	    File fl1 = new File(rootDir, "RU-EN.db");
	    TextView txt2 = (TextView)findViewById(R.id.dctRuEn); 
	    txt2.setText(context.getString(stringIds[20][appLang]));
	    if (fl1.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuEnIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuEnIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctRuEnLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/RU-EN.db", "RU-EN.db");	    }});
	    }
	    
	    File fl2 = new File(rootDir, "DE-RU.db");
	    TextView txt3 = (TextView)findViewById(R.id.dctDeRu); 
	    txt3.setText(context.getString(stringIds[21][appLang]));
	    if (fl2.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctDeRuIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctDeRuIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctDeRuLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/DE-RU.db", "DE-RU.db");	    }});
	    }
	    
	    File fl3 = new File(rootDir, "RU-DE.db");
	    TextView txt4 = (TextView)findViewById(R.id.dctRuDe); 
	    txt4.setText(context.getString(stringIds[22][appLang]));
	    if (fl3.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuDeIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuDeIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctRuDeLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/RU-DE.db", "RU-DE.db");	    }});
	    }
	    
	    File fl4 = new File(rootDir, "EN-FR.db");
	    TextView txt5 = (TextView)findViewById(R.id.dctEnFr); 
	    txt5.setText(context.getString(stringIds[36][appLang]));
	    if (fl4.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnFrIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnFrIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctEnFrLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/EN-FR.db", "EN-FR.db");	    }});
	    }
	    
	    File fl5 = new File(rootDir, "FR-EN.db");
	    TextView txt6 = (TextView)findViewById(R.id.dctFrEn); 
	    txt6.setText(context.getString(stringIds[37][appLang]));
	    if (fl5.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctFrEnIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctFrEnIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctFrEnLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/FR-EN.db", "FR-EN.db");	    }});
	    }
	    
	    // UK-RU.db and RU-UK.db use caption rows 44 and 45; these names match the ones onCreate
	    // builds from the pair ukru.
	    File fl6 = new File(rootDir, "UK-RU.db");
	    TextView txt7 = (TextView)findViewById(R.id.dctUkRu); 
	    txt7.setText(context.getString(stringIds[44][appLang]));
	    if (fl6.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctUkRuIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctUkRuIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctUkRuLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/UK-RU.db", "UK-RU.db");	    }});
	    }
	    
	    File fl7 = new File(rootDir, "RU-UK.db");
	    TextView txt8 = (TextView)findViewById(R.id.dctRuUk); 
	    txt8.setText(context.getString(stringIds[45][appLang]));
	    if (fl7.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuUkIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctRuUkIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctRuUkLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/RU-UK.db", "RU-UK.db");	    }});
	    }
	    
	    File fl8 = new File(rootDir, "EN-UK.db");
	    TextView txt9 = (TextView)findViewById(R.id.dctEnUk); 
	    txt9.setText(context.getString(stringIds[50][appLang]));
	    if (fl8.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnUkIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctEnUkIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctEnUkLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/EN-UK.db", "EN-UK.db");	    }});
	    }
	    
	    File fl9 = new File(rootDir, "UK-EN.db");
	    TextView txt10 = (TextView)findViewById(R.id.dctUkEn); 
	    txt10.setText(context.getString(stringIds[51][appLang]));
	    if (fl9.exists()) {
	    	ImageView im = (ImageView)findViewById(R.id.dctUkEnIm); 
	    	im.setImageResource(R.drawable.ok);
	    } else {
	    	ImageView im = (ImageView)findViewById(R.id.dctUkEnIm); 
	    	im.setImageResource(R.drawable.no);
	    	LinearLayout LL = (LinearLayout)findViewById(R.id.dctUkEnLL);
	    	LL.setOnClickListener(new View.OnClickListener(){
		        public void onClick(View v){
		        	startDownload("http://dict-files.example/projects/HedgeDict/UK-EN.db", "UK-EN.db");	    }});
	    }
	}
	
	//Сохранение настроек в файл
	public void WriteSettings(Context context, String data) {
	    FileOutputStream fOut = null;
	    OutputStreamWriter osw = null; 

	    try {
	      fOut = openFileOutput("settings.dat", Context.MODE_PRIVATE);
	      osw = new OutputStreamWriter(fOut); 
	      osw.write(data);
	      osw.flush();
	    } catch (Exception e) {
	      e.printStackTrace();
	      Toast.makeText(context, "Settings not saved", Toast.LENGTH_SHORT).show();
	    } finally {
	      try {
	        osw.close();
	        fOut.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	}
	//Чтения настроек из файла
	public String ReadSettings(Context context) {
	    FileInputStream fIn = null;
	    InputStreamReader isr = null; 

	    char[] inputBuffer = new char[255]; 
	    String data = null;

	    try {
	      fIn = openFileInput("settings.dat"); 
	      isr = new InputStreamReader(fIn); 
	      isr.read(inputBuffer);
	      data = new String(inputBuffer);
	    } catch (Exception e) {
	      e.printStackTrace();
	      Toast.makeText(context, "Settings not read", Toast.LENGTH_SHORT).show();
	    } finally {
	      try {
	        isr.close();
	        fIn.close();
	      } catch (IOException e) {
	        e.printStackTrace();
	      }
	    }
	    return data;
	}
	//Экран настройки
	public void showSettings() {
		isFull=2;
		setContentView(R.layout.settings);
		
		TextView settTxt=(TextView) findViewById(R.id.settTxt);
		settTxt.setText(context.getString(stringIds[38][appLang]));
		
		ImageView pairPict=(ImageView) findViewById(R.id.pairPict);
		// The picture follows the stored pair; a pair outside these five keeps whatever image the
		// layout provides.
		if (pair.equals("enru")) pairPict.setImageResource(R.drawable.enru);
		else if (pair.equals("deru")) pairPict.setImageResource(R.drawable.deru);
		else if (pair.equals("enfr")) pairPict.setImageResource(R.drawable.enfr);
		else if (pair.equals("ukru")) pairPict.setImageResource(R.drawable.ukru);
		else if (pair.equals("enuk")) pairPict.setImageResource(R.drawable.enuk);
		
		TextView pairCpTxt=(TextView) findViewById(R.id.pairCpTxt);
		pairCpTxt.setText(context.getString(stringIds[23][appLang]));
		Spinner pairSpin=(Spinner) findViewById(R.id.pairSpin);
		// Labels must stay in allPairs order, because the selected position indexes allPairs.
		String[] langPairsCp={"EN<->RU", "DE<->RU", "EN<->FR", "UK<->RU", "EN-UK"}; 
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, langPairsCp);
		// The listener also fires for the initial selection. The inequality test turns that call
		// into a no-op, so the screen is not rebuilt over and over.
		pairSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        public void onItemSelected (AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId){
	        	if (!allPairs[selectedItemPosition].equals(pair)) {
	        		pair=allPairs[selectedItemPosition];
	        		showSettings();
	        	}
	        }
	        public void onNothingSelected (AdapterView<?> parent){}} );
		pairSpin.setAdapter(arrayAdapter);
		for (int i=0; i<allPairs.length; i++){
			if (pair.equals(allPairs[i])) {
				pairSpin.setSelection(i);
				break;
			}
		}
		
		TextView messTxt=(TextView) findViewById(R.id.messTxt);
		// Codes are in appLang order, so appLang 2 shows UK.
		String lngs[]={"EN","RU","UK","FR"};
		messTxt.setText(lngs[appLang]);
		TextView messCpTxt=(TextView) findViewById(R.id.messCpTxt);
		messCpTxt.setText(context.getString(stringIds[16][appLang]));
		Spinner messSpin=(Spinner) findViewById(R.id.messSpin);
		String[] langMessCp={"English","Русский","Українська","Français"}; 
		ArrayAdapter<String> arrayAdapterMess = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, langMessCp);
		messSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	        public void onItemSelected (AdapterView<?> parent, View itemSelected, int selectedItemPosition, long selectedId){
	        	// The same guard as for the pair spinner: a rebuild happens only on a real change
	        	// of language.
	        	if (appLang!=selectedItemPosition){
	        		appLang=selectedItemPosition;
        			showSettings();
	        	}
	        }
	        public void onNothingSelected (AdapterView<?> parent){}} );
		messSpin.setAdapter(arrayAdapterMess);
		messSpin.setSelection(appLang);
		
		
		TextView sizeTxt=(TextView) findViewById(R.id.sizeTxt);
		sizeTxt.setText(fontSize+"pt");
		TextView sizeCpTxt=(TextView) findViewById(R.id.sizeCpTxt);
		sizeCpTxt.setText(context.getString(stringIds[39][appLang]));
		final SeekBar seekSize=(SeekBar) findViewById(R.id.seekSize);
		// Slider range is 0–25 pt; each move updates fontSize and the size of the preview text at
		// once.
		seekSize.setMax(25);
		seekSize.setProgress(fontSize);
		sizeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PT,fontSize);
		seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				fontSize=progress;
				sizeTxt.setText(progress+"pt");
				sizeTxt.setTextSize(TypedValue.COMPLEX_UNIT_PT,progress);
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}});
		LinearLayout pairLang=(LinearLayout) findViewById(R.id.pairLang);
		pairLang.setOnClickListener(new View.OnClickListener(){
	        public void onClick(View v) {
		}});
	}
}
