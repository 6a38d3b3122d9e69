/*
 * Lists music files from the device's MediaStore audio collection and returns the path of the one
 * tapped to the host activity. creaListaFicheros first checks that the needed storage permission
 * is held and requests it if not; onRequestPermissionsResult re-enters it once the permission is
 * granted. With permission, loadFiles queries the media store, keeps only .mp3 and .ogg paths and
 * calls rebuildList to draw one row per file. setUserVisibleHint retries the load when the
 * fragment becomes visible without a list, and shows a toast if the last load found nothing.
 */
package brirora.drumsolohd;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import utilidades.ConstantesYBancos;

public class FragmentoMP3 extends Fragment implements View.OnClickListener 
{

	LinearLayout listContainer;
	ScrollView scrollView;
	TextView titleView;
	ImageView[] playButtons;
	String [] titles;
	String [] paths;
	LinearLayout[] playContainers;
	List<String> files;
	/**
	 * Request code for READ_MEDIA_AUDIO; the WRITE_EXTERNAL_STORAGE path uses 133, and
	 * onRequestPermissionsResult handles both.
	 */
	final int permissionRequestCode=1563;
	private Handler handler;
	/**
	 * Becomes false after a query whose filtered list was empty; it starts true so no toast shows
	 * before the first load.
	 */
	Boolean hasFiles=true;

	public FragmentoMP3() {
		handler= new Handler();
	}

	public static FragmentoMP3 newInstance()
	{
		return new FragmentoMP3();
	}

	/**
	 * When versionMayor33 is false it needs WRITE_EXTERNAL_STORAGE, showing an explanation dialog
	 * first when a rationale is due; otherwise it needs READ_MEDIA_AUDIO. Every request returns
	 * early, and loading resumes from onRequestPermissionsResult.
	 */
	public void creaListaFicheros(){
		if (!ConstantesYBancos.versionMayor33()) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

				if (shouldShowRequestPermissionRationale(
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage(getResources().getString(R.string.permisomp3));

					builder.setPositiveButton(getResources().getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
											133);
								}
							});
					builder.setNegativeButton(getResources().getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});


					builder.show();
					return;
				} else {

					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							133);

					return;
				}
			}
		} else {

			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_MEDIA_AUDIO},
						permissionRequestCode);
				return;

			}
		}

		loadFiles();
	}

	void loadFiles(){
		// Column order matters: the loop below reads index 1 (artist), 2 (title) and 3 (data path)
		// by position.
		String[] proj = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DISPLAY_NAME,
				MediaStore.Audio.Media.DURATION
		};
		try {
			Cursor cursor = getActivity().managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					proj, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
			List<String> songs = new ArrayList<>();
			files = new ArrayList<>();
			// songs and files grow in step, so position x in both refers to the same track.
			while (cursor.moveToNext()) {
				songs.add(cursor.getString(1) + " - " +
						cursor.getString(2));
				files.add(cursor.getString(3));
			}

			// The first pass counts the matching paths to size the arrays and the second fills
			// them; for example, 5 tracks of which 3 end in .mp3 or .ogg give arrays of length 3.
			int pickedCount =0;
			int x =0;
			for (x=0;x<songs.size();x++){
				if (files.get(x).endsWith(".mp3")||files.get(x).endsWith(".ogg")){
					pickedCount++;
				}
			}
			titles = new String[pickedCount];
			paths = new String[pickedCount];
			int y =0;
			for (x=0;x<songs.size();x++){
				if (files.get(x).endsWith(".mp3")||files.get(x).endsWith(".ogg")){
					titles[y] = songs.get(x);
					paths[y] = files.get(x);
					y++;
				}
			}

			// An empty filtered list leaves any earlier rows in place and only clears hasFiles,
			// which setUserVisibleHint turns into a toast.
			if (titles.length==0){ //No music in the list
				hasFiles=false;
				return;
			}
			hasFiles=true;
			rebuildList();
		} catch (Exception e) {
            	// An exception in the query or the filtering shows the no-files toast; titles may
            	// stay null, which lets setUserVisibleHint try again.
            	Toast.makeText(getActivity().getApplicationContext(),R.string.no_files_mp3,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rows match the demo list without the get-it cell: a 0.3 spacer, a 5 label and a 1 play cell,
	 * with an image height of one twenty-fifth of the real screen width.
	 */
	void rebuildList(){
		int imageSize;
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();

		display.getRealSize(size);
		imageSize = size.x;
		playButtons=null;
		playContainers=null;
		listContainer.removeAllViews();
		playButtons = new ImageView[titles.length];
		playContainers = new LinearLayout[titles.length];
		for (int x = 0; x < titles.length; x++) {
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout space1 = new LinearLayout(getActivity());
			space1.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, .3f));
			ll.addView(space1);
			TextView textView = new TextView(getActivity());
			textView.setText(titles[x]);
			Typeface tipoNorg = ResourcesCompat.getFont(getActivity(), R.font.truenorg);
			textView.setTypeface(tipoNorg);
			ImageView playButton = new ImageView(getActivity());
			playButton.setImageResource(R.drawable.play_session);
			playButton.setAdjustViewBounds(true);
			playButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			LinearLayout buttonContainer = new LinearLayout(getActivity());
			textView.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 5.0f));
			buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
			playButton.setLayoutParams(new LinearLayout.LayoutParams(imageSize,
					(int)(imageSize/25f), 0));
			ll.addView(textView);
			buttonContainer.addView(playButton);
			buttonContainer.setGravity(Gravity.CENTER);
			ll.addView(buttonContainer);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			ll.setPadding(0, imageSize/100, 0, imageSize/100);

			playButton.setOnClickListener(this);

			playButtons[x] = playButton;
			playContainers[x] = buttonContainer;

			listContainer.addView(ll);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		titleView = getView().findViewById(R.id.titleListado);
		titleView.setText(getText(R.string.titulo_listado_mp3));
		listContainer = getView().findViewById(R.id.listado);
		scrollView = getView().findViewById(R.id.scrollBarra);
		scrollView.fullScroll(View.FOCUS_DOWN);
		scrollView.setSmoothScrollingEnabled(true);
		// The views are looked up before this call because an already granted permission leads
		// straight to rebuildList, which fills listContainer.
		creaListaFicheros(); //Pone la lista
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.listado, container, false);
	}

	@Override
	public void onClick(View v) 
	{
		// Returns the full path of the tapped row with codigo 2312 as RESULT_OK, then closes
		// through a back press.
		for (int x = 0; x < playButtons.length; x++) {
			if (v == playButtons[x]) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("nombre_archivo",paths[x]);
				returnIntent.putExtra("codigo", 2312);
				getActivity().setResult(Activity.RESULT_OK, returnIntent);
				getActivity().onBackPressed();
				getActivity().overridePendingTransition(0, 0);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both request codes re-run creaListaFicheros only when the first result is granted; a
		// denial or an empty result leaves the list unbuilt.
		switch (requestCode) {
			case 133:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					creaListaFicheros();

				}
				break;
			case permissionRequestCode:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// permission was granted
					creaListaFicheros();

				}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isAdded is checked before the getActivity calls below, and titles being null means no
		// list has been built yet.
		if(isAdded() && isVisibleToUser)
		{
			if (titles==null) {
				creaListaFicheros();
			}
			if (!hasFiles) {
				Toast.makeText(getActivity().getApplicationContext(),R.string.no_files_mp3,Toast.LENGTH_SHORT).show();
			}
		}
	}
}
