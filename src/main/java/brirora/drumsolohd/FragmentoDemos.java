/*
 * Builds a scrollable list of demo files whose names end in .mid, read from the app's assets by
 * merging a free folder and a premium folder, and returns the chosen file to the host activity as
 * a result. onActivityCreated reads the premium flag and the per-file unlock flags from the
 * "Preferencias" shared preferences, may load a rewarded ad, and then calls rebuildList to draw
 * one row per file. A free row or an unlocked premium row shows a play button, while a locked
 * premium row shows a get-it button that stores the row index and shows the rewarded ad. Earning
 * the reward writes an unlock flag keyed by the premium file name and redraws the list.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import brirora.lib.sliderinstrumento.SelectorInstrumentosUtilidades;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import utilidades.ConstantesYBancos;

/**
 * Rows are indexed with free files first and premium files after them, so row x maps to premium
 * slot x - freeCount; the four view arrays below share that row indexing.
 */
public class FragmentoDemos extends Fragment implements View.OnClickListener {

	LinearLayout listContainer;
	ScrollView scrollView;
	TextView titleView;
	ImageView[] playButtons;
	LinearLayout[] playContainers;
	ImageView[] getItButtons;
	LinearLayout[] getItContainers;

	String[] fileNames;
	//Variables para remunerados premium
	Boolean premium;
	/**
	 * Holds the loaded rewarded ad, or null while none is loaded; it is cleared after each
	 * dismissal and a fresh load is started.
	 */
	RewardedAd rewardedAd;
	int premiumCount;
	/**
	 * One flag per premium file, in asset-listing order, indexed by row index minus freeCount.
	 */
	Boolean unlocked[];
	/**
	 * Names listed under musicpremium; each name is also the preference key whose boolean records
	 * an ad unlock for that file.
	 */
	String premiumFileNames[];
	String cachedNames[];
	String adUnitId = "ca-app-pub-0000000000000000/0000000000";
	String testAdUnitId = "ca-app-pub-3940256099942544/5224354917";
	/**
	 * Number of files in the music folder; rows with a lower index are free.
	 */
	int freeCount=0;
	int selectedIndex=0;
	Boolean rewardEarned=false;
	/**
	 * Name of the boolean extra sent back to the activity when the user answers yes to the dialog
	 * shown instead of an ad.
	 */
	String dialogKey="claveDialogoPersonalizado";

	public FragmentoDemos() {
		// Required empty public constructor
	}

	/**
	 * The result lists a's entries first, so b's entries start at index a.length; for example, 3
	 * free and 2 premium names give a 5-element array with the premium names at 3 and 4.
	 */
	public static String[] combineString(String[] a, String[] b){
		int length = a.length + b.length;
		String[] result = new String[length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	public static FragmentoDemos newInstance()
	{
		return new FragmentoDemos();
	}

	/**************************************************************************
	 * Pone el instante actual como ultimo instante en que se puso un remunerado
	 * premium.
	 *************************************************************************/
	public void PonTiempoUltimoAnuncio() {
		//Pone el tiempo en milisegundos.
		long tiempo=System.currentTimeMillis();

		// Stores the current time under tiempo_anuncio; commit writes synchronously, so the value
		// is saved before the method returns.
		SharedPreferences mispreferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mispreferencias.edit();
		edit.putLong("tiempo_anuncio", tiempo);
		//Ahora a guardar
		edit.commit();
	}

	/**
	 * On success the ad is kept and its full-screen callback attached; on failure rewardedAd
	 * becomes null, so a later get-it tap shows the not-yet-available toast instead of an ad.
	 */
	public void cargaAnuncioAdMob(){
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(getActivity(), adUnitId,
				adRequest, new RewardedAdLoadCallback(){
					@Override
					public void onAdLoaded(@NonNull RewardedAd ad) {
						rewardedAd = ad;
						iniciaListenerRewarded();
					}

					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						rewardedAd = null;
					}
				});
	}

	/**
	 * Counts the files in the music and musicpremium asset folders, builds fileNames with the free
	 * names followed by the premium names, and saves both counts as numeroDemosGratis and
	 * numeroDemosPremium; with no files it shows a toast and saves nothing.
	 */
	public void creaListaFicheros() {
		String[] ficherosGratis = null;
		String[] ficherosPremiums = null;

		AssetManager assets = getResources().getAssets();
		try {
			ficherosGratis = assets.list("music");
			ficherosPremiums = assets.list("musicpremium");
		} catch (Exception e) {

		}
		freeCount = ficherosGratis.length;
		premiumCount = ficherosPremiums.length;
		fileNames = combineString(ficherosGratis, ficherosPremiums);

		if (fileNames.length==0) {
			Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
			return;
		}
		//Guarda nº de demos
		SharedPreferences mispreferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mispreferencias.edit();
		edit.putInt("numeroDemosGratis", freeCount);
		edit.putInt("numeroDemosPremium", premiumCount);
		//Ahora a guardar
		edit.commit();
	}

	/**
	 * Clears the container and recreates every row from the current asset listing and unlock
	 * state; it runs at start and again after a reward, so the views follow the unlocked array.
	 */
	void rebuildList(){
		int imageSize;
		String[] ficherosGratis = null;
		String[] ficherosPremiums = null;

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		    // Images are sized from the real screen width in pixels; for example, 1080 px gives
		    // images 1080 wide and 43 high and a vertical row padding of 10.
		    display.getRealSize(size);
		imageSize = size.x;

		playButtons=null;
		playContainers=null;
		getItButtons=null;
		listContainer.removeAllViews();
		fileNames=null;

		AssetManager assets = getActivity().getResources().getAssets();

			try {
				ficherosGratis = assets.list("music");
				ficherosPremiums = assets.list("musicpremium");
			} catch (Exception e) {

			}
			freeCount = ficherosGratis.length;
			premiumCount = ficherosPremiums.length;
			SharedPreferences misPreferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
			// Refreshes unlocked: every slot is true for premium users, otherwise each slot reads
			// the boolean stored under its file name, defaulting to false.
			if (premium){
				for (int i = 0;i<premiumCount;i++){
					unlocked[i] = true;
				}
			} else {
				for (int i = 0; i<premiumCount;i++){
					Boolean unlockedByAd = misPreferencias.getBoolean(premiumFileNames[i], false);
					unlocked[i]=unlockedByAd;
				}
			}

			fileNames = combineString(ficherosGratis, ficherosPremiums);

		// Labels are built on a copy so that fileNames keeps the asset names that are returned on
		// play.
		String files[] = fileNames.clone();
		for (int i = 0; i < files.length; i++) {
			// The label drops the first character, replaces the level words with localized strings
			// and strips .mid; for example, "2Beginner rock.mid" becomes the localized beginner
			// word followed by " rock".
			files[i] = files[i].substring(1); //Quita el dígito
			Resources res = getResources();
			files[i] = files[i].replace("Beginner", res.getString(R.string.beginner));
			files[i] = files[i].replace("Intermediate",res.getString(R.string.intermediate));
			files[i] = files[i].replace("Advanced",res.getString(R.string.advanced));
			files[i] = files[i].replace("Expert",res.getString(R.string.expert));
			files[i] = files[i].replace(".mid",""); //Quita extensión
		}

		if (fileNames.length==0) {
			Toast.makeText(getActivity(), R.string.no_files, Toast.LENGTH_SHORT).show();
			return;
		}
		//Guarda nº de demos

		SharedPreferences.Editor edit = misPreferencias.edit();
		edit.putInt("numeroDemosGratis", freeCount);
		edit.putInt("numeroDemosPremium", premiumCount);
		//Ahora a guardar
		edit.commit();

		// Parallel arrays keep each row's play button, get-it button and their containers at the
		// row index, so onClick can map a tapped view back to its file.
		playButtons = new ImageView[fileNames.length];
		getItButtons = new ImageView[fileNames.length];
		playContainers = new LinearLayout[fileNames.length];
		getItContainers = new LinearLayout[fileNames.length];
		for (int x = 0; x < fileNames.length; x++) {
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout space1 = new LinearLayout(getActivity());
			// Each row is split by weight into a 0.3 spacer, a 5 label, a 1 play cell, a 1 get-it
			// cell and a 0.3 spacer.
			space1.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, .3f));
			ll.addView(space1);

			TextView textView = new TextView(getActivity());
			textView.setText(files[x]);
			Typeface tipoNorg = ResourcesCompat.getFont(getActivity(), R.font.truenorg);
			textView.setTypeface(tipoNorg);

			ImageView playImg = new ImageView(getActivity());
			playImg.setImageResource(R.drawable.play_session);
			playImg.setAdjustViewBounds(true);
			playImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			ImageView getitImg = new ImageView(getActivity());
			getitImg.setImageResource(R.drawable.getitfree_peque);
			getitImg.setAdjustViewBounds(true);
			getitImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			LinearLayout buttonContainer = new LinearLayout(getActivity());
			LinearLayout getItContainer = new LinearLayout(getActivity());

			textView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f));
			buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			playImg.setLayoutParams(new LinearLayout.LayoutParams(imageSize,
					(int)(imageSize/25f), 0));
			getItContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			getitImg.setLayoutParams(new LinearLayout.LayoutParams(imageSize,
					(int)(imageSize/25f), 0));

			ll.addView(textView);
			getItContainer.addView(getitImg);
			getItContainer.setGravity(Gravity.CENTER);
			buttonContainer.addView(playImg);
			buttonContainer.setGravity(Gravity.CENTER);
			ll.addView(buttonContainer);
			ll.addView(getItContainer);
			LinearLayout space2 = new LinearLayout(getActivity());
			space2.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, .3f));
			ll.addView(space2);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setPadding(0, imageSize/100, 0, imageSize/100);

			// Both buttons share this fragment as listener; onClick tells them apart by object
			// identity.
			playImg.setOnClickListener(this);
			getitImg.setOnClickListener(this);

			playButtons[x] = playImg;
			playContainers[x] = buttonContainer;
			getItButtons[x] = getitImg;
			getItContainers[x] = getItContainer;

			listContainer.addView(ll);
		}

		// Free rows and unlocked premium rows hide the get-it cell, and locked premium rows hide
		// the play cell, so each row shows one button.
		for (int x = 0; x < fileNames.length; x++){
			if (x>=freeCount){
				if (unlocked[x-freeCount]){
					getItContainers[x].setVisibility(View.GONE);
				} else {
					playContainers[x].setVisibility(View.GONE);
				}
			} else {
				getItContainers[x].setVisibility(View.GONE);
			}
		}



	}

	/**
	 * Attaches the full-screen callbacks to the current ad, so it has to run after a successful
	 * load has set rewardedAd.
	 */
	public void iniciaListenerRewarded(){
		rewardedAd.setFullScreenContentCallback(
				new FullScreenContentCallback(){
					@Override
					public void onAdShowedFullScreenContent() {
						// Called when ad is shown.

					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when ad fails to show.
					}

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when ad is dismissed.
						// Set the ad reference to null so you don't show the ad a second time.
						rewardedAd = null;

						// The haGanadoPremio flag set in onUserEarnedReward is read only after the
						// ad closes, so the success toast appears once the user is back; resetting
						// it keeps a later dismissal without a reward silent.
						SharedPreferences mispreferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
						rewardEarned = mispreferencias.getBoolean("haGanadoPremio", false);
						if (rewardEarned){
							Toast toast = Toast.makeText(getActivity(), R.string.reward_achieved, Toast.LENGTH_SHORT);
							toast.show();
							// Reinicia la marca de premio ganado.
							SharedPreferences.Editor edit=mispreferencias.edit();
							edit.putBoolean("haGanadoPremio", false);
							edit.commit();
							//Guarda el instante en que acabó de ver el anuncio.
							PonTiempoUltimoAnuncio();
						}
						// A new ad is requested after every dismissal, rewarded or not, so the
						// next get-it tap can have one ready.
						cargaAnuncioAdMob();

					}
				}
		);
	}

	/**
	 * Shows the rewarded ad for the row saved in quienPideAnuncioPlay. When isGDPR is true and
	 * canShowAds is false, it asks the user instead: yes finishes the activity with dialogKey set
	 * true in the result, no closes the dialog, and in both cases no ad is shown.
	 */
	public void muestraSiProcedRewardedAdmob(){
		//Anuncio
		if (dialogKey.compareTo("")!=0){
			if (SelectorInstrumentosUtilidades.isGDPR(getActivity())
					&& !SelectorInstrumentosUtilidades.canShowAds(getActivity())){
				ConstantesYBancos.Logg("NO puede con personalizados");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getResources().getString(R.string.lib_slider_consentimiento_necesario));
				builder.setPositiveButton(getResources().getString(R.string.lib_slider_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent returnIntent = new Intent();
								returnIntent.putExtra(dialogKey,true);
								getActivity().setResult(Activity.RESULT_OK,returnIntent);
								getActivity().finish();
								getActivity().overridePendingTransition(0, 0);
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.lib_slider_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				builder.show();
				return;
			}
			ConstantesYBancos.Logg("Sí que puede con personalizados");
		}
		if (rewardedAd != null) {
			rewardedAd.show(getActivity(), new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
					SharedPreferences mispreferencias = getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
					// The row index saved by onClick is read back here; for example, with 4 free
					// files a tap on row 6 unlocks premium slot 2 and stores true under that
					// file's name.
					int id = mispreferencias.getInt("quienPideAnuncioPlay", freeCount);

					unlocked[id-freeCount] = true;
					SharedPreferences.Editor edit = mispreferencias.edit();
					if (premiumCount!=0){
						for (int j=0;j<premiumCount;j++) {
							edit.putBoolean(premiumFileNames[id - freeCount], true);
							edit.putBoolean("haGanadoPremio", true);
							edit.commit();
						}
					}
					// Redraws the rows so the unlocked row now shows its play button.
					rebuildList();
				}
			});
		} else {
			Toast.makeText(getActivity(), R.string.aun_no_hay_anuncio, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		creaListaFicheros();
		//Comprueba si es premium
		SharedPreferences mispreferencias= getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
		premium=mispreferencias.getBoolean("premium", false);
		premiumFileNames=null;
		cachedNames=null;
		AssetManager assets = getActivity().getResources().getAssets();
		try {
			premiumFileNames = assets.list("musicpremium");
		} catch (Exception e) {

		}
		premiumCount = premiumFileNames.length;
		unlocked=new Boolean[premiumCount];
		int i, count = 0;

		//Miramos si está a premium o no y ponemos unlocked si estan desbloqueados
		if (premium){
			//Activa acceso porque es premium
			for (i=0; i<premiumCount;i++){
				unlocked[i]=true;
			}
		} else {
			for (i=0; i<premiumCount;i++){
				unlocked[i]= mispreferencias.getBoolean(premiumFileNames[i], false);
				if(unlocked[i]) count++;
			}
		}
		//Cuento cuántos elementos están desbloqueados. Vere si pongo o no el mensaje inicial.
		if (count!=premiumCount){
			//No están todos desbloqueados:
			int vecesEjecutado = mispreferencias.getInt("ejecuciones", 0);
			// The unlock hint appears only while the stored ejecuciones count is below 4; for
			// premium users count stays 0, so this branch runs whenever premium files exist, but
			// both the toast and the ad load are skipped.
			if ((vecesEjecutado<4)&&!premium){
				Toast toast = Toast.makeText(getActivity(), R.string.unlockElementosWatchingAds, Toast.LENGTH_SHORT);
				toast.show();
			}
			//Si no eres premium, se carga el remunerado:
			if (!premium) {
				cargaAnuncioAdMob();
			}

		}


		titleView = getView().findViewById(R.id.titleListado);
		titleView.setText(getText(R.string.titulo_listado_demo));
		listContainer = getView().findViewById(R.id.listado);
		scrollView = getView().findViewById(R.id.scrollBarra);
		scrollView.fullScroll(View.FOCUS_DOWN);
		scrollView.setSmoothScrollingEnabled(true);
		rebuildList(); //Pone la lista

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.listado, container, false);
	}

	@Override
	public void onClick(View v)
	{
		// A play tap returns the asset file name, codigo 2313 and demo_premium (true for rows at
		// or after freeCount) as RESULT_OK, then leaves through a back press.
		for (int x = 0; x < playButtons.length; x++) {
			if (v == playButtons[x]) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("nombre_archivo",fileNames[x]);
				returnIntent.putExtra("codigo", 2313);
				if (x>=freeCount){
					returnIntent.putExtra("demo_premium", true);

				} else {
					returnIntent.putExtra("demo_premium", false);
				}

				getActivity().setResult(Activity.RESULT_OK, returnIntent);
				getActivity().onBackPressed();
				getActivity().overridePendingTransition(0, 0);
			} else{
				// The row index goes to preferences before the ad is shown, because the reward
				// callback reads it from there and not from selectedIndex.
				if (v== getItButtons[x]){
					selectedIndex=x;
					//Pone id al que quiere acceder para que lo conceda al reward.
					SharedPreferences mispreferencias= getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE);
					//Ahora apuntamos en ultimo pedido.
					SharedPreferences.Editor edit = mispreferencias.edit();
					edit.putInt("quienPideAnuncioPlay", selectedIndex);
					edit.commit();

					muestraSiProcedRewardedAdmob();

				}
			}
		}


	}
}
