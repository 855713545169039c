/*
 * Shows one page of a help slideshow: a title, a numbered list of texts from a PartyGroup, and an
 * image from AppState.helpImageIds at the page index, downsampled to fit the image area.
 * onCreateView sizes that area from the display and orientation, builds the text rows and decodes
 * the bitmap into a field. The bitmap reaches the ImageView once, from onViewCreated or
 * setUserVisibleHint, guarded by the viewCreated and imageSet flags. onDetach recycles the bitmap.
 */
package gov.dalsarex.elecciones2015.results;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gov.dalsarex.elecciones2015.R;
import gov.dalsarex.elecciones2015.model.PartyGroup;
import gov.dalsarex.elecciones2015.util.AppState;
import gov.dalsarex.elecciones2015.util.AppUtils;

public class ImageSlideFragment extends Fragment{

	

	int pageIndex;
	Context context;
	BitmapFactory.Options decodeOptions;

	private PartyGroup help;

	Activity activity;

	Bitmap bitmap;
	ImageView helpImage;

	boolean viewCreated=false;

	boolean visibleToUser=false;

	int width=0;
	int height=0;
	
	boolean imageSet=false;
	
	/**
	 * Doubles the sample size while both halved dimensions stay above the request, so the decoded
	 * image is never smaller than asked. Example: a 2000x1000 image with a 500x250 request gives
	 * halves 1000x500; size 1 passes (500>250, 1000>500) and becomes 2, then 250>250 fails, so it
	 * returns 2 and decodes at 1000x500. An image already within the request returns 1.
	 */
	public static int computeInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Largest power of two that keeps both halved dimensions above the requested size
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	
	/**
	 * The first pass reads only the dimensions without allocating pixels; the second decodes at
	 * the computed sample size.
	 */
	public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		// Calculate inSampleSize
		options.inSampleSize = computeInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}
	
	/**
	 * Keeps the page index and group in fields rather than in an arguments Bundle.
	 */
	public static ImageSlideFragment newInstance(int pageIndex, PartyGroup help) {
		return new ImageSlideFragment(pageIndex, help);
	}

	//Constructor
	public ImageSlideFragment() {
	}
	
	public ImageSlideFragment(int pageIndex, PartyGroup help){
		this.pageIndex = pageIndex;
		this.help = help;
	}
	
	/**
	 * Frees the pixel memory; any exception is logged and swallowed so detaching carries on.
	 */
	public void recycleBitmap(){
		
		Log.v("", "Recycling bitmaps");
		try{
			if(bitmap != null)
			{
				bitmap.recycle();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.v("", "Fail Recycling bitmaps");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.imagepage_fragment, container, false);

		// Sizing and the text rows run only when a group was given.
		if(help != null){

			context = getActivity();
			activity = getActivity();
			helpImage = (ImageView)v.findViewById(R.id.imageHelp);

			// In portrait the image spans the full width and 35% of the height, e.g. 1080x1920
			// gives 1080x672, and these sizes are applied as layout params. In landscape the size
			// is only computed as the decode target.
			if(context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT){

				//Chequeando los tamanhos adaptativos del cuadro de ayuda
				
                Display display = activity.getWindowManager().getDefaultDisplay();

                // Display.getSize exists from API 13; older devices use the deprecated getters.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){ 
                	Point size = new Point();
                    display.getSize(size);

	                width = size.x;
	                height = (int)(size.y*0.35);
                }else{
                	width = display.getWidth();  // deprecated
                	height = (int) (display.getHeight()*0.35);  // deprecated
                }

				RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, height);
				helpImage.setLayoutParams(imageLayoutParams);

			}else if(context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE){

				//Chequeando los tamanhos adaptativos del cuadro de ayuda
				
                Display display = activity.getWindowManager().getDefaultDisplay();

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){ 
                	Point size = new Point();
                    display.getSize(size);

	                // Half the width and the full height, e.g. 1920x1080 gives 960x1080.
	                width = (int)(size.x * 0.5);
	                height = size.y;
                }else{
                	width = (int) (display.getWidth()*0.5);  // deprecated
                	height = display.getHeight();  // deprecated
                }
				
			}


			TextView title = (TextView)v.findViewById(R.id.textViewHelpTitle);
			title.setText(help.getName());
			title.setTypeface(AppUtils.loadRegularFont(getActivity()));

			LinearLayout layout = (LinearLayout)v.findViewById(R.id.layoutHelpItems);

			decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize=2;
			decodeOptions.inScaled=false;

			// Each item gets its own inflated row, numbered from 1.
			for(int i=0; i<help.getItems().size(); i++){

				View view = inflater.inflate(R.layout.help_item, container, false);

				TextView item = (TextView)view.findViewById(R.id.textViewHelpItem);
				item.setText(help.getItems().get(i));
				item.setTypeface(AppUtils.loadRegularFont(getActivity()));
				
				TextView number = (TextView)view.findViewById(R.id.textViewHelpNumber);
				number.setText((i+1)+"");
				number.setTypeface(AppUtils.loadRegularFont(getActivity()));

				layout.addView(view);

			}
		}
		
        try {
    		// The computed width and height are the decode request; on failure the stack trace is
    		// printed and the bitmap field keeps its prior value.
    		bitmap = decodeSampledResource(getResources(), AppState.helpImageIds[pageIndex], width, height);		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.v("", "Detach ImageSlide "+pageIndex);
		
		// Recycles before requesting garbage collection, so the freed pixel memory can be
		// reclaimed.
		recycleBitmap();
		System.gc();
		
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// helpImage is set only when a group was given, so without one no bitmap is bound.
		if(helpImage != null){
			
			//Indicamos que se creo el view
			viewCreated = true;
			
			//Primero asociamos el bitmap
			if(visibleToUser == true){
				
				// imageSet makes the bitmap bind once across this method and setUserVisibleHint;
				// both branches bind whether or not the page is visible.
				if(imageSet == false){
					helpImage.setImageBitmap(bitmap);
					imageSet=true;
				}
				
			}else{
				
				if(imageSet == false){
					helpImage.setImageBitmap(bitmap);
					imageSet=true;
				}
				
			}
		}
		
	}
	
	
	/**
	 * Can arrive before the view exists; then it only records visibility, and onViewCreated binds
	 * the bitmap later.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
        if (isVisibleToUser) {
        	visibleToUser = true;
			if(viewCreated == true && helpImage != null){
				//Ya se creo el view y la imagen es visible
				if(imageSet == false){
					helpImage.setImageBitmap(bitmap);
					imageSet=true;
				}
			}
        } else {
        	
        	visibleToUser=false;
			if(viewCreated == true){
				//Ya se creo el view pero no se ve la imagen.
				if(imageSet == false){
					helpImage.setImageBitmap(bitmap);
					imageSet=true;
				}
			}
        	
        }
	}


	
}
