/*
 * Lists the app's saved .mid sessions from internal storage as rows of buttons and acts on each
 * row: play hands the file name back to the host activity, rename and delete change the internal
 * file and then redraw the list, and three export buttons write MP3, OGG or MIDI files to the
 * Download folder. Every export first runs arreglaMidi, which writes a "_tmp" copy that keeps only
 * the note events of track index 1. MIDI export copies that file straight out. MP3 and OGG go
 * through renderAudio, which renders the file with BASSMIDI on the application's worker and feeds
 * an encoder. While it runs, a polling thread copies the shared progress field into a dialog and
 * the dialog's Cancel button sets the shared cancelled flag. Completed exports end in
 * muestraDialogoExportar, which offers to share the result through a FileProvider URI. onPause
 * queues BASS shutdown on the same worker, and renderAudio starts BASS again for the next export.
 */
package brirora.drumsolohd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.batalmid.mid.MidiFile;
import com.batalmid.mid.MidiTrack;
import com.batalmid.mid.event.ChannelEvent;
import com.batalmid.mid.event.MidiEvent;
import com.batalmid.mid.event.NoteOff;
import com.batalmid.mid.event.NoteOn;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSMIDI;
import com.un4seen.bass.BASSenc;
import com.un4seen.bass.BASSenc_MP3;
import com.un4seen.bass.BASSenc_OGG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utilidades.ConstantesYBancos;

//Fragmento de sesiones, para la Activity del listado de sesiones /  archivos midi
public class FragmentoSesiones extends Fragment implements View.OnClickListener {
	private Handler handler = new Handler();
	/**
	 * Parallel arrays with one entry per row, in the same order as fileNames. onClick finds a row
	 * by comparing the clicked view, by identity, with entry i of each array.
	 */
	ImageView[] playButtons;
	ImageView[] deleteButtons;
	ImageView[] midiButtons;
	ImageView[] mp3Buttons;
	ImageView[] oggButtons;
	ImageView[] renameButtons;
	
	/**
	 * Cells that wrap each button, stored per row index alongside the button arrays and replaced
	 * on every rebuildFileList.
	 */
	LinearLayout[] playLayouts;
	LinearLayout[] deleteLayouts;
	LinearLayout[] midiLayouts;
	LinearLayout[] mp3Layouts;
	LinearLayout[] oggLayouts;
	LinearLayout[] renameLayouts;

	/**
	 * progressValue is the last percentage the polling thread in muestraProgreso posted to
	 * progressDialog. It is reset to 0 when the dialog closes, so the next export starts its loop
	 * again.
	 */
	ProgressDialog progressDialog;
	int progressValue;
	LinearLayout listLayout;
	TextView titleView;
	ScrollView scrollView;
	MyApplication app;
	//Handle del stream MIDI que se codifica
	int streamHandle;
	/**
	 * Session names without the ".mid" suffix, in the order fileList returned them. The row index
	 * used everywhere else indexes into this array.
	 */
	String[] fileNames;
	/**
	 * Set by creaListaFicheros. setUserVisibleHint shows the no-files toast when the page becomes
	 * visible and this is false.
	 */
	Boolean hasFiles = false;
	/**
	 * A one-entry font table that cargaFuenteCodificacion refills for each export and passes to
	 * BASS_MIDI_StreamSetFonts.
	 */
	private BASSMIDI.BASS_MIDI_FONTEX[] fontEntries;
	/**
	 * requestCodeWrite is used by checkWritePermission. The MP3 and OGG codes are chosen by
	 * exportWithPermission according to the format asked for.
	 */
	final int requestCodeWrite = 1305;
	final int requestCodeMp3= 1306;
	final int requestCodeOgg= 1307;
	/**
	 * Format codes passed to renderAudio and muestraDialogoExportar. In muestraDialogoExportar,
	 * any value other than MP3 or OGG takes the MIDI copy path.
	 */
	public final int FORMATO_MP3 = 0;
	public final int FORMATO_OGG = 1;
	public final int FORMATO_MID = 2;
	
	//Marca de cancelación de la exportación
	boolean cancelled = false;
	/**
	 * Fraction from 0 to 1 of the stream already rendered. The encoding worker writes it and the
	 * polling thread reads it, and only the value 1f ends the progress dialog.
	 */
	float progress = 0;
	
	public static FragmentoSesiones newInstance(){
		return new FragmentoSesiones();
	}

	/**
	 * Returns early while the fragment is not attached, because the toast needs getActivity. Only
	 * a page that becomes visible with an empty list shows the toast.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!this.isAdded())
			return;

		if(isVisibleToUser && !hasFiles){
			Toast.makeText(getActivity().getApplicationContext(), R.string.no_files, Toast.LENGTH_SHORT).show();
		}
	}	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listado, container, false);
	}
	/**
	 * The order matters here. app must be set before any export or onPause uses it, and fileNames
	 * and listLayout must both exist before rebuildFileList sizes its arrays and clears the list.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        app = (MyApplication) getActivity().getApplicationContext();
		creaListaFicheros();
		titleView = getView().findViewById(R.id.titleListado);
		titleView.setText(getText(R.string.listadoSessions));
		
		listLayout = getView().findViewById(R.id.listado);
		scrollView = getView().findViewById(R.id.scrollBarra);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		scrollView.setSmoothScrollingEnabled(true);
		
		rebuildFileList();
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Makes two passes over the internal file list: the first counts names ending in ".mid" to
	 * size fileNames, and the second strips the suffix, so "solo1.mid" is listed as "solo1".
	 */
	public void creaListaFicheros(){
		String[] completeFileList = getActivity().fileList();
		int numberOfRelevantFiles = 0;
		for(int i= 0; i<completeFileList.length; i++){
			if(completeFileList[i].endsWith(".mid"))
				numberOfRelevantFiles++;
		}
		
		fileNames = new String[numberOfRelevantFiles];
		int count = 0;
		for(int i= 0; i<completeFileList.length; i++){
			if(completeFileList[i].endsWith(".mid")){
				fileNames[count] = completeFileList[i].replace(".mid", "");
				count++;
			}
		}
		// An empty directory gives a zero-length array rather than null, so rebuildFileList then
		// draws no rows.
		if (fileNames.length == 0)
			hasFiles = false;
		else
			hasFiles = true;
	}
	
	
 	/**
 	 * Returns true without asking when versionMayor33 is true or WRITE_EXTERNAL_STORAGE is already
 	 * granted. Otherwise it starts a permission request, first showing an explanatory dialog if
 	 * the system advises one. It then returns false so the click that called it stops there.
 	 */
 	boolean checkWritePermission(){
		if (!ConstantesYBancos.versionMayor33()) {
			int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getResources().getString(R.string.permiso_exportar));
					builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWrite);
						}
					});
					builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					builder.show();
				} else
					ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeWrite);
				
				return false;
			}
		}
		return true;
	}
 	
	/**
	 * Clears the list and draws one horizontal row per entry of fileNames, rebuilding every
	 * parallel array at the new length. It must therefore run after creaListaFicheros whenever the
	 * files change.
	 */
	void rebuildFileList(){
		//Ancho real de la pantalla para calcular el tamaño de los botones
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getRealSize(size);
		// Icons are sized from the full physical width: each ImageView asks for a height of
		// ancho/25, so 1080 px gives (int)43.2 = 43 px. CENTER_INSIDE with adjustViewBounds keeps
		// the image inside that box.
		final int ancho = size.x;
		
		
		playButtons =  null;
		deleteButtons = null;
		mp3Buttons = null;
		midiButtons = null;
		oggButtons = null;
		renameButtons = null;
		playLayouts = null;
		deleteLayouts = null;
		mp3Layouts = null;
		midiLayouts = null;
		oggLayouts = null;
		renameLayouts = null;
		// The old rows are removed before the arrays are refilled, so views from an earlier
		// listing no longer sit on screen next to the new arrays.
		listLayout.removeAllViews();
		
		playButtons = new ImageView[fileNames.length];
		deleteButtons = new ImageView[fileNames.length];
		mp3Buttons = new ImageView[fileNames.length];
		midiButtons = new ImageView[fileNames.length];
		oggButtons  = new ImageView[fileNames.length];
		renameButtons = new ImageView[fileNames.length];
		
		playLayouts = new LinearLayout[fileNames.length];
		deleteLayouts = new LinearLayout[fileNames.length];
		mp3Layouts = new LinearLayout[fileNames.length];
		midiLayouts = new LinearLayout[fileNames.length];
		oggLayouts  = new LinearLayout[fileNames.length];
		renameLayouts = new LinearLayout[fileNames.length];
		
		for (int i=0; i<fileNames.length; i++){
			LinearLayout row = new LinearLayout(getActivity());
			row.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout pad = new LinearLayout(getActivity());
			// Row width is split by weight: 0.55 for this spacer, 5 for the title, 1.25 each for
			// play, rename and delete, and 1 each for the three export cells, 12.3 in all. The
			// title therefore gets about 41 percent of the row.
			pad.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.55f));
			row.addView(pad);
			TextView title = new TextView(getActivity());
			title.setText(fileNames[i]);
			title.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.truenorg));
			
			ImageView playImage = new ImageView(getActivity());
			playImage.setImageResource(R.drawable.play_session);
			playImage.setAdjustViewBounds(true);
			playImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			ImageView mp3Image = new ImageView(getActivity());
			mp3Image.setImageResource(R.drawable.exportmp3);
			mp3Image.setAdjustViewBounds(true);
			mp3Image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			ImageView midiImage = new ImageView(getActivity());
			midiImage.setImageResource(R.drawable.export_midi);
			midiImage.setAdjustViewBounds(true);
			midiImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			ImageView oggImage = new ImageView(getActivity());
			oggImage.setImageResource(R.drawable.export_ogg);
			oggImage.setAdjustViewBounds(true);
			oggImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			ImageView renameImage = new ImageView(getActivity());
			renameImage.setImageResource(R.drawable.rename);
			renameImage.setAdjustViewBounds(true);
			renameImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			ImageView deleteImage = new ImageView(getActivity());
			deleteImage.setImageResource(R.drawable.delete);
			deleteImage.setAdjustViewBounds(true);
			deleteImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			
			LinearLayout playCell = new LinearLayout(getActivity());
			LinearLayout mp3Cell = new LinearLayout(getActivity());
			LinearLayout oggCell = new LinearLayout(getActivity());
			LinearLayout deleteCell = new LinearLayout(getActivity());
			LinearLayout midiCell = new LinearLayout(getActivity());
			LinearLayout renameCell = new LinearLayout(getActivity());
			title.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 5f));
			playCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
			playImage.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));
			
			mp3Cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			mp3Image.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));

			oggCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			oggImage.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));

			midiCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			midiImage.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));

			renameCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
			deleteImage.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));
			
			deleteCell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.25f));
			renameImage.setLayoutParams(new LinearLayout.LayoutParams(ancho, (int)(ancho/25.0f), 0f));
			
			row.addView(title);
			playCell.addView(playImage);
			playCell.setGravity(Gravity.CENTER);
			renameCell.addView(renameImage);
			renameCell.setGravity(Gravity.CENTER);
			
			deleteCell.addView(deleteImage);
			deleteCell.setGravity(Gravity.CENTER);
			
			mp3Cell.addView(mp3Image);
			mp3Cell.setGravity(Gravity.CENTER);
			mp3Cell.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
			oggCell.addView(oggImage);
			oggCell.setGravity(Gravity.CENTER);
			oggCell.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
			midiCell.addView(midiImage);
			midiCell.setGravity(Gravity.CENTER);
			midiCell.setBackgroundColor(getResources().getColor(R.color.fondo_botones_export));
			
			// Cells appear in the order play, rename, delete, MP3, OGG, MIDI. Only the three
			// export cells get the export background colour.
			row.addView(playCell);
			row.addView(renameCell);
			row.addView(deleteCell);
			row.addView(mp3Cell);
			row.addView(oggCell);
			row.addView(midiCell);
			
			row.setGravity(Gravity.CENTER_VERTICAL);

			if(i==0){
				row.setPadding(0, ancho/100, 0, ancho/100);
			}
			else{
				row.setPadding(0, ancho/100, 0, ancho/100);
			}
			
			
			// All six icons share this fragment as their listener, and onClick tells them apart
			// through the arrays filled just below.
			playImage.setOnClickListener(this);
			midiImage.setOnClickListener(this);
			mp3Image.setOnClickListener(this);
			oggImage.setOnClickListener(this);
			
			renameImage.setOnClickListener(this);
			deleteImage.setOnClickListener(this);
			
			playButtons[i] = playImage;
			midiButtons[i] = midiImage;
			mp3Buttons[i] = mp3Image;
			oggButtons[i] = oggImage;

			renameButtons[i] = renameImage;
			deleteButtons[i] = deleteImage;
			
			playLayouts[i] = playCell;
			midiLayouts[i] = midiCell;
			deleteLayouts[i] = deleteCell;
			renameLayouts[i] = renameCell;
			mp3Layouts[i] = mp3Cell;
			oggLayouts[i] = oggCell;
			
			listLayout.addView(row);
		}
		listLayout.requestLayout();
	}
	
	/**
	 * Truncates, so 0.734 gives 73; 100 is reached only when progress is exactly 1f, which
	 * renderAudio sets after encoding ends or is cancelled.
	 */
	private int progressPercent(){		
			return (int) (progress*100);		
		
	}
		/**
		 * Loads the drum soundfont chosen by the "pack_guardado_bateria" preference (default 0)
		 * from the assets and sets it as the font of streamHandle, so the stream must already
		 * exist. Returns the font handle so the caller can free it later, or 0 when loading fails,
		 * in which case no font is set.
		 */
		public int cargaFuenteCodificacion() {
		String ficheroBancoUsado = ConstantesYBancos.dameNombrePresetPorNumero(getActivity().getSharedPreferences("Preferencias", Context.MODE_PRIVATE).getInt("pack_guardado_bateria", 0));
		int bankHandle = 0;
		bankHandle = BASSMIDI.BASS_MIDI_FontInit(new BASS.Asset(getActivity().getAssets(),ficheroBancoUsado), 0);
		// With every field 0, preset 0 of bank 0 in the font is mapped to preset 0, bank 0 of the
		// stream.
		fontEntries = new BASSMIDI.BASS_MIDI_FONTEX[1];
		if (bankHandle != 0) {
			fontEntries[0] = new BASSMIDI.BASS_MIDI_FONTEX();
			fontEntries[0].font = bankHandle;
			fontEntries[0].spreset = 0;
			fontEntries[0].sbank = 0;
			fontEntries[0].dbank = 0;
			fontEntries[0].dpreset = 0;
			fontEntries[0].dbanklsb = 0;
			// Asignamos la nueva fuente
			BASSMIDI.BASS_MIDI_StreamSetFonts(streamHandle, fontEntries, 16777217); //BASS_MIDI_FONT_EX | 1 fuente
			BASSMIDI.BASS_MIDI_StreamSetFonts(streamHandle, fontEntries, 16777217);
		}
		return bankHandle;
	}

	/**
	 * Reads <filesDir>/<filePath>.mid and writes the filtered copy beside it. Returns only the
	 * file name, for example "solo1" gives "solo1_tmp.mid", which the export methods resolve
	 * against filesDir again; on failure it returns null after a toast. The source file must have
	 * at least two tracks for tracks.get(1) to succeed.
	 */
	public String arreglaMidi(String filePath, boolean toPerc){
		File inFile = new File(getActivity().getFilesDir() + "/" + filePath + ".mid");
		MidiFile originalMidiFile;
		try {
			originalMidiFile = new MidiFile(inFile);
		} catch (IOException e){
			Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			// Null is returned when reading or writing fails.
			return null;
		}
		List<MidiTrack> tracks = originalMidiFile.getTracks(); //Recoger las pistas del archivo
		MidiTrack newTrack = new MidiTrack();
		Iterator<MidiEvent> events = tracks.get(1).getEvents().iterator();
		//Copiando solo las notas a la nueva pista
		while (events.hasNext()) {
			MidiEvent currentEvent = events.next();
			if (currentEvent instanceof NoteOn || currentEvent instanceof NoteOff) {
				// Canal 10 de percusión (indice 9)
				if (toPerc)
					((ChannelEvent)currentEvent).setChannel(9);
				// The same event objects are moved into the new track, so setChannel changes them
				// in place. This only affects the in-memory file, because the source track is
				// removed below.
				newTrack.insertEvent(currentEvent);
			}
		}
		// Track 1 is removed and the filtered track is appended. With more than two tracks, the
		// filtered one ends up last rather than at index 1.
		originalMidiFile.removeTrack(1); //Eliminando la pista original
		originalMidiFile.addTrack(newTrack); //Añadiendo la nueva pista con solo las notas
		File outFile = new File(getActivity().getFilesDir() + "/" + filePath + "_tmp" +".mid");
		try {
			originalMidiFile.writeToFile(outFile);
		} catch (IOException e){
			e.printStackTrace();
			Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		return outFile.getName();
	}
	
	private void setProgress(float prog){
		progress=prog;
	}
	
	/**
	 * Shows a non-cancelable horizontal dialog whose only way out during an export is its Cancel
	 * button, which sets the flag the worker checks. The polling thread turns progress into a
	 * percentage every 100 ms and ends once it reaches 100, which happens only when progress is
	 * set to 1f. It then dismisses the dialog and resets both progress values for the next export.
	 */
	public void muestraProgreso() {
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
	    progressDialog.setMessage(getResources().getString(R.string.compressing_file));
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    progressDialog.setIndeterminate(false);
	
	    progressDialog.setProgress(0);
	    progressDialog.setMax(100);
	    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.cancelButtonText), new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                setCancelled(true);


	            }
	        });
	
	progressDialog.show();
	
	new Thread(new Runnable() {
		@Override
		public void run() {
			// Mientras que el progreso no llegue al 100%
			while (progressValue < 100) {
				progressValue = progressPercent();

				// Espera entre actualizaciones del progreso
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Updates go through uiHandler, which was created with the fragment on the main
				// thread, so setProgress runs on that thread.
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
	
						progressDialog.setProgress(progressValue);
	
					}
				});
			}
	
			// Ya ha terminado, descartamos el dialogo
			if (progressValue >= 100) {
				progressDialog.dismiss();
				setProgress(0);
				progressValue = 0;
			}
		}
	}).start();
}
	//Handler para actualizar el dialogo de progreso
	private Handler uiHandler = new Handler();

	/**
	 * Read by the worker loop on every pass. It is set from the dialog's Cancel button and cleared
	 * by renderAudio and muestraDialogoExportar.
	 */
	boolean getCancelled(){
		return cancelled;
	}

	void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}


/**
 * Starts BASS on first use (default device, 44100 Hz) and shows a toast and returns if that fails.
 * It then shows the progress dialog, queues the rendering on the app's worker and returns at once,
 * with false as the result in every case. midiFileName is the "_tmp" name from arreglaMidi;
 * "solo1_tmp.mid" gives the output name "solo1".
 */
private boolean renderAudio(String midiFileName, int format){
		//Nombre sin el sufijo _tmp ni la extension
		final String normalizedFileName = midiFileName.replace("_tmp","").replace(".mid","");
		//Inicializar bass
		if (BASS.BASS_IsStarted()==0) {
			BASS.BASS_SetConfig(BASS.BASS_CONFIG_DEV_BUFFER, 4);
			BASS.BASS_SetConfig(53, 4);

			// Iniciar bass
			if(!BASS.BASS_Init(-1, 44100, 0)) {
				Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
				return(false);
			}
			if(!BASS.BASS_Start()) {
			Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
			return(false);
			}
		}
   
		muestraProgreso();
		//Aquí se crea la tarea que obtiene los datos, crea un codificador y atiende la cancelación; va al
		//hilo de trabajo de la aplicación, el mismo en el que onPause cierra Bass, que así espera a que acabe
		app.ejecutaTask(new Runnable(){
			public void run(){
				// A 20000-byte direct buffer reused for every read. The samples are not used here;
				// pulling them through the stream is what drives the encoder attached to it.
				ByteBuffer decodeBuffer = ByteBuffer.allocateDirect(20000);
				int bytesRead;
				String path = getActivity().getFilesDir() + "/" + midiFileName;
				// The stream is opened from the "_tmp" file in filesDir, and the font can only be
				// set once this handle exists.
				streamHandle = BASSMIDI.BASS_MIDI_StreamCreateFile(path, 0, 0, 0x200000, 0);

				int fontHandle = cargaFuenteCodificacion();
				//Crear una FX para subir el volumen antes de codificar
				int volumeFX = BASS.BASS_ChannelSetFX(streamHandle, BASS.BASS_FX_VOLUME, 0);
				BASS.BASS_FX_VOLUME_PARAM vol = new BASS.BASS_FX_VOLUME_PARAM();
				// A gain of 2.15 applied with no fade time.
				vol.fTarget=2.15f;
				vol.fTime = 0;
				BASS.BASS_FXSetParameters(volumeFX,vol);

				//Iniciar el codificador segun el formato
				int userFileHandle = 0;
				String rutaFichero;
				// Only MP3 and OGG start an encoder. For any other format userFileHandle stays 0
				// and the loop just drains the stream.
				switch(format) {
					case FORMATO_MP3:
						rutaFichero = Environment.getExternalStorageDirectory() + "/Download/" + normalizedFileName + ".mp3";
						userFileHandle = BASSenc_MP3.BASS_Encode_MP3_StartFile(streamHandle, null, 0, rutaFichero);
						break;
					case FORMATO_OGG:
						rutaFichero = Environment.getExternalStorageDirectory() + "/Download/" + normalizedFileName + ".ogg";
						userFileHandle = BASSenc_OGG.BASS_Encode_OGG_StartFile(streamHandle, null, 0, rutaFichero);
						break;
				}
				// Length of the decoded stream in bytes. Each read's position divided by it gives
				// the dialog's fraction: position 1,000,000 of 4,000,000 gives 0.25, shown as 25.
				long fullLength = BASS.BASS_ChannelGetLength(streamHandle, 0);
				//Sacar los datos del stream para que pasen por el codificador
				while (true) {
					// The flag is cleared first so the next export is not cancelled at once; then
					// the encoder, stream and font are released, progress is set to the end so the
					// dialog's polling thread stops, and the partial output and the _tmp MIDI are
					// deleted.
					if (getCancelled ()) {
						setCancelled(false);
						BASSenc.BASS_Encode_Stop(streamHandle);
						BASS.BASS_ChannelStop(streamHandle);
						BASS.BASS_StreamFree(streamHandle);
						BASS.BASS_StreamFree(userFileHandle);
						BASSMIDI.BASS_MIDI_FontFree(fontHandle);
						setProgress(1f);
						String file_to_delete = "";
						switch(format) {
							case FORMATO_MP3:
								file_to_delete = Environment.getExternalStorageDirectory() + "/Download/" + normalizedFileName + ".mp3";
								break;
							case FORMATO_OGG:
								file_to_delete = Environment.getExternalStorageDirectory() + "/Download/" + normalizedFileName + ".ogg";
								break;
						}
						// Any exception while deleting the files is ignored so the worker still
						// returns.
						try {
							File theFile = new File(file_to_delete);
							theFile.getAbsoluteFile().delete();
							getActivity().deleteFile(midiFileName);
						} catch (Exception e) {
						}
						return;
					}
					
					// A negative count ends the loop. The position and progress are still updated
					// on that last pass before leaving.
					bytesRead = BASS.BASS_ChannelGetData(streamHandle, decodeBuffer, 20000); //Lee 20000 bytes de datos
					long progressStatus = BASS.BASS_ChannelGetPosition(streamHandle, 0);
			        float progressFraction = progressStatus*1.0f/fullLength;
			        setProgress(progressFraction);
			        
			        if (bytesRead<0) 
			        	break; 
				}
				
	            			
	            // Deletes the "_tmp" MIDI, then releases the encoder, stream and font in the same
	            // order as the cancel path. Progress 1f then lets the polling thread close the
	            // dialog.
	            getActivity().deleteFile(midiFileName);	            
				BASSenc.BASS_Encode_Stop(streamHandle);
				BASS.BASS_ChannelStop(streamHandle);
				BASS.BASS_StreamFree(streamHandle);
				BASS.BASS_StreamFree(userFileHandle);
		        BASSMIDI.BASS_MIDI_FontFree(fontHandle);
		        setProgress(1f); 
		        getActivity().deleteFile(midiFileName);

				try {
					// Runs on the worker thread. For MP3 and OGG, muestraDialogoExportar only
					// touches the UI through runOnUiThread after its timer fires.
					muestraDialogoExportar(normalizedFileName,format);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
		});
	
		return false;
	}
	/**
	 * For MP3 and OGG it only builds the Download path of the file already written. For any other
	 * format, fileName must be the "_tmp" MIDI name in filesDir: the file is copied to Download
	 * without "_tmp" and the internal copy is deleted. It clears the cancel flag first, so a
	 * Cancel press that came too late does not carry over into the next export.
	 */
	public void muestraDialogoExportar(String fileName, int format) throws IOException {
		setCancelled(false);
		String outputPath = "";
		switch(format){
			case FORMATO_MP3:
				outputPath = Environment.getExternalStorageDirectory() + "/Download/" + fileName +".mp3";
				break;
			case FORMATO_OGG:
				outputPath = Environment.getExternalStorageDirectory() + "/Download/" + fileName +".ogg";
				break;
			default:
				// For example "solo1_tmp.mid" is read from filesDir and written as
				// Download/solo1.mid. The temp file is deleted both after a successful copy and
				// after a failed transfer.
				FileChannel inChannel = new FileInputStream(getActivity().getFilesDir () + "/" + fileName).getChannel();
				FileChannel outChannel = new FileOutputStream(Environment.getExternalStorageDirectory()+ "/Download/" + fileName.replace("_tmp","")).getChannel();
				try {
					inChannel.transferTo(0, inChannel.size(), outChannel);

				} catch (IOException e) {

					e.printStackTrace();
					getActivity().deleteFile(fileName);
					Toast.makeText(getActivity().getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
					return;

				} finally {
					// Both channels are closed whether or not the copy failed. An error while
					// closing leaves the method as its IOException.
					if (inChannel != null)
						inChannel.close();
					if (outChannel != null)
						outChannel.close();
				}
				getActivity().deleteFile(fileName);
				outputPath = Environment.getExternalStorageDirectory()+ "/Download/" + fileName.replace("_tmp","");
		}
		final String fOutputPath = outputPath;
		Timer timer = new Timer();
		// Waits 150 ms, then builds the dialog on the UI thread, since dialogs must be created
		// there; the timer's thread ends after this one task.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				Activity activity = getActivity();
				activity.runOnUiThread(new Runnable() {
				    public void run() {
				        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						switch (format){
							case FORMATO_MP3:
								builder.setMessage(getResources().getString(R.string.location_message)+ fOutputPath +  "\n\n" + getResources().getString(R.string.share_mp3_ask));
								break;
							case FORMATO_OGG:
								builder.setMessage(getResources().getString(R.string.location_message)+ fOutputPath + "\n\n" + getResources().getString(R.string.share_mp3_ask));
								break;
							default:
								builder.setMessage(getResources().getString(R.string.location_message)+ fOutputPath +  "\n\n" + getResources().getString(R.string.share_mp3_ask));

						}

						builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								Uri uri=null;
								Intent shareIntent= null;
								File fileToShare = new File(fOutputPath);
								// getUriForFile only accepts a path under a root declared for this
								// authority in the app's FileProvider configuration, and throws
								// otherwise.
								uri = FileProvider.getUriForFile(getActivity(),"brirora.drumsolohd.provider",fileToShare);
								shareIntent = new Intent(Intent.ACTION_SEND);
								// The MIME type follows the export format, and every format other
								// than MP3 and OGG is shared as "audio/mid".
								switch (format){
									case FORMATO_MP3:
										shareIntent.setType("audio/mp3");
										break;
									case FORMATO_OGG:
										shareIntent.setType("audio/ogg");
										break;
									default:
										shareIntent.setType("audio/mid");
								}
								shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
								startActivity(Intent.createChooser(shareIntent, getString(R.string.share_mp3)));
							}
						});
				        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				            }
				        });
						// The dialog is skipped if the activity is already finishing by the time
						// the timer fires.
						if (!getActivity().isFinishing()){
							builder.show();
				        }
				    }
				});
		    }
		}, 150);
	}
	
	
	   /**
	    * Checks the rows in order and handles the first array entry that is the clicked view. Play
	    * puts "<name>.mid" and code 2311 into the result intent, then finishes the host activity
	    * with no transition animation.
	    */
	   @Override
		public void onClick(View v) {
			 for(int i=0; i< playButtons.length; i++){
				if(v == playButtons[i]){					
					//Devolver el nombre del fichero a la actividad
					
					Intent intentReturn = new Intent();
					
					intentReturn.putExtra("nombre_archivo", fileNames[i] + ".mid");
					intentReturn.putExtra("codigo", 2311);
				 	getActivity().setResult(Activity.RESULT_OK, intentReturn);
				 	
				 	getActivity().finish();
				 	
				 	//Quitar animacion
				 	getActivity().overridePendingTransition(0, 0);
					
					break;
					
				}
				else if(v == deleteButtons[i]){
					//Eliminar archivo pasando el nombre del mismo
								boolean fichero_borrado = getActivity().deleteFile(fileNames[i]+".mid");		
								// The list is reread from the directory and redrawn whether or not
								// the delete succeeded.
								if(fichero_borrado)
								  Toast.makeText(getActivity().getApplicationContext(), R.string.file_deleted, Toast.LENGTH_SHORT).show();
								
								// Actualiza la lista de ficheros y pintala por pantalla
								creaListaFicheros();
								rebuildFileList();		
					
					
					// The loop has to stop here because rebuildFileList has just replaced the
					// arrays it was scanning.
					break;
				}
				
				//RENOMBRAR
				else if(v == renameButtons[i]){
					AlertDialog.Builder alertName = new AlertDialog.Builder(getActivity());
									alertName.setTitle(R.string.rename);
									alertName.setMessage(R.string.typenewname);
					
								
									 // Use an EditText view to get user input.
									final EditText input = new EditText(getActivity());
									input.setText(fileNames[i]);
									input.setSelectAllOnFocus(true);
									input.setGravity(Gravity.CENTER);
									
									alertName.setView(input);
									// The index is copied into a final variable so the listener
									// can use it. fileNames is read only when OK is pressed.
									final int buttonIndex = i;
									alertName.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								    public void onClick(DialogInterface dialog, int whichButton) {
								    	   File file;
								    	   File file2;
								    	   File filesDir = getActivity().getFilesDir();

											    file = new File(filesDir,fileNames[buttonIndex] + ".mid");
											    file2 = new File(filesDir,input.getText().toString() + ".mid");

											    // Nothing is renamed when the original file is gone or
											    // another session has the new name; it gets ".mid" added.
											    if (file.exists() && !file2.exists()){
											    	file.renameTo(file2);
											    }		
								    	
								    	   
								    	   // Actualiza la lista de ficheros y pintala por pantalla
											creaListaFicheros();
											rebuildFileList();		
								    }
								});
								
								alertName.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
								   public void onClick(DialogInterface dialog, int whichButton) {

								   }
								});
								
								alertName.show();
								
					break;
				}
				else if(v == mp3Buttons[i]) {
					if(!checkWritePermission()) { return; }
					// MP3 and OGG exports keep the original channels; only the MIDI export passes
					// toPerc as true.
					String curFileName = arreglaMidi(fileNames[i], false);
					if(curFileName != null)
						exportWithPermission(curFileName, FORMATO_MP3);
					break;
				}
				else if(v == midiButtons[i]) {
					if(!checkWritePermission()) { return; }
					String curFileName = arreglaMidi(fileNames[i], true);
					try {
						// MIDI export needs no rendering, so the "_tmp" file is copied to Download
						// directly on the UI thread.
						muestraDialogoExportar(curFileName, FORMATO_MID);
					} catch (IOException e){
						e.printStackTrace();
					}
					break;
				}
				else if(v == oggButtons[i]) {
					if(!checkWritePermission()) { return; }
					String curFileName = arreglaMidi(fileNames[i], false);
					if(curFileName != null)
						exportWithPermission(curFileName, FORMATO_OGG);
					break;
				}
			}
		}	
	
	//Pide el permiso de escritura si hace falta y, si ya lo tiene, codifica el audio
			void exportWithPermission(String fileName, int format)
			{
				// Uses the same permission flow as checkWritePermission, but chooses
				// requestCodeMp3 for MP3 and requestCodeOgg for any other format. While a request
				// is pending nothing is rendered, and the "_tmp" file stays in filesDir.
				if (!ConstantesYBancos.versionMayor33()) {
					int hasWriteExternalPermission = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage(getResources().getString(R.string.permiso_exportar));
							builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									boolean request_mp3 = (format == FORMATO_MP3);
									if (request_mp3)
										ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeMp3);
									else
										ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeOgg);
								}
							});
							builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							builder.show();
						} else {
							boolean request_mp3 = (format == FORMATO_MP3);
							if (request_mp3)
								ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeMp3);
							else
								ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCodeOgg);
						}
						return;
					} else {
						//Ya hay permiso de escritura en memoria externa
						renderAudio(fileName, format);
					}
				}
				else {
					ConstantesYBancos.Logg("version mayor que 33");
					// Esta versión no necesita lo de los permisos de escritura
					renderAudio(fileName, format);
				}
			}
		   
		   
			/**
			 * Releases BASS when the fragment pauses, after any export under way on the same worker;
			 * renderAudio initialises it again on the next export.
			 */
			@Override
			public void onPause() {

				//Cerrar Bass
				app.ejecutaTask(new Runnable(){
					@Override
				    public void run(){
						// Output is stopped before BASS is freed. Because this runs on the worker
						// queue, it happens only after any render already queued there has
						// finished.
						BASS.BASS_Stop();
						BASS.BASS_Free();
					}
				});
				super.onPause();
			}
		   
}
