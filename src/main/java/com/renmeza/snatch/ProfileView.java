/*
 * Shows the user's stored profile (name, phone, email, profile picture and background picture) and
 * lets the user replace either picture with a camera photo or a gallery pick. onCreateView binds
 * the views and tap handlers, and onViewCreated fills them from shared preferences. Each image tap
 * opens showDialog, whose choice starts an activity; the result returns through onActivityResult
 * under request codes 2001 to 2004. Camera photos are rotated upright by their EXIF tag,
 * downsampled and written back over the captured file, while gallery picks are used in place. The
 * chosen files sit in the static imageFile and backgroundFile, which getProfileData reads when the
 * host collects the edited fields.
 */
package com.renmeza.snatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renmeza.snatch.data.DataManager;
import com.renmeza.snatch.utils.CommonUtils;
import com.renmeza.snatch.utils.RealPathUtil;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ProfileView extends Fragment {
	/**
	 * The host activity must implement this; onCreateView calls it to set the action bar title.
	 */
	public interface Callbacks {
        public void actionBarWithBackProfile(String title);
    }
	/**
	 * No-op implementation held while the fragment is detached, so calls made then do nothing
	 * instead of reaching a stale activity.
	 */
	private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void actionBarWithBackProfile(String title) {
        }
    };  
    private Callbacks mCallbacks = sCallbacks;
	TextView fname,lname,mobileNo,email;
	ImageView profileImage,profileBg;
	/**
	 * Static, so a picked file outlives this fragment instance. Each is null until a picture is
	 * picked, and while null getProfileData leaves out the matching key.
	 */
	public static File imageFile,backgroundFile;
	String profileImagePath,backgroundImagePath;
	ProgressBar pw;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.profile_view, null);
		getActivity().getActionBar().show();		
		mCallbacks.actionBarWithBackProfile("Profile");
		// Lifting the thread policy lets the main thread do the disk work that onActivityResult
		// performs there: decoding, compressing and writing the image files.
		if (Build.VERSION.SDK_INT > 9) {
			  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			  StrictMode.setThreadPolicy(policy);
			}

		pw = (ProgressBar) view.findViewById(R.id.progressBar);
		pw.setVisibility(View.INVISIBLE);		
		
		// The profile request is made here, and onViewCreated then reads whatever preference
		// values are present when it runs.
		DataManager userdata = DataManager.getInstance(getActivity().getApplicationContext());
		userdata.getProfileData(getActivity());
		
		profileImage =(ImageView)view.findViewById(R.id.profileImage);
		
		
		
		profileBg = (ImageView) view.findViewById(R.id.backgroundImage);
		profileImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Code 1 sends the result to the profile picture (2001 for the camera, 2003 for
				// the gallery); code 2 below sends it to the background (2002, 2004).
				showDialog(1);
			}
		});
		
		profileBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(2);
				
			}
		});
		fname = (TextView) view.findViewById(R.id.fname);
		lname = (TextView) view.findViewById(R.id.lname);
		mobileNo = (TextView) view.findViewById(R.id.mobileNo);
		email = (TextView) view.findViewById(R.id.email);
		
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Stored preference strings are handed to Picasso as the image location. A missing key
		// yields the default "0", which the text fields below show as is.
		Picasso.with(getActivity().getApplicationContext()).load(CommonUtils.getFromSharedPreference("user_profile_image","0",getActivity())).into(profileImage);
		Picasso.with(getActivity().getApplicationContext()).load(CommonUtils.getFromSharedPreference("user_bg_image","0",getActivity())).into(profileBg);
		fname.setText(CommonUtils.getFromSharedPreference("first_name","0",getActivity()));
		lname.setText(CommonUtils.getFromSharedPreference("last_name","0",getActivity()));
		email.setText(CommonUtils.getFromSharedPreference("email","0",getActivity()));
		mobileNo.setText(CommonUtils.getFromSharedPreference("phone_no","0",getActivity()));
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		 
		// Attaching to an activity without Callbacks fails at once rather than later at the first
		// callback.
		if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
 
        mCallbacks = (Callbacks) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Restores the no-op callbacks so that nothing calls into the detached activity.
		mCallbacks = sCallbacks;
	}
	public void setmCallbacks(Callbacks mCallbacks) {
		this.mCallbacks = mCallbacks;
	}
	
	/**
	 * Shows the progress bar, which this class does not hide again. Field text is trimmed, so "
	 * Ana " is stored as "Ana", under the same keys that onViewCreated reads.
	 */
	public HashMap<String, String> getProfileData(){
		pw.setVisibility(View.VISIBLE);
		HashMap<String, String> editedData = new HashMap<String, String>();
		editedData.put("first_name", fname.getText().toString().trim());
		editedData.put("last_name", lname.getText().toString().trim());
		editedData.put("email", email.getText().toString().trim());
		editedData.put("phone_no", mobileNo.getText().toString().trim());
		if(imageFile!=null){
			editedData.put("user_profile_image", imageFile.getAbsolutePath());
		}
		if (backgroundFile!=null) {
			editedData.put("user_bg_image", backgroundFile.getAbsolutePath());
		}
		
		return editedData;
	}
	/**
	 * Inserts the bitmap into the MediaStore image collection with the title "Title" and returns
	 * the Uri string of the new entry, parsed.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
	    return Uri.parse(path);
	}

	/**
	 * Reads the DATA column of the first row for the Uri. The finally block closes the cursor even
	 * when the lookup throws.
	 */
	private String getRealPathFromURI(Context context, Uri contentUri) {
	    Cursor cursor = null;
	    try { 
	       String[] proj = { MediaStore.Images.Media.DATA };
	       cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
	       int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	       cursor.moveToFirst();
	       return cursor.getString(column_index);
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	    }
	}
	/**
	 * The dialog cannot be cancelled, so the user must press one of its two buttons. A code of 1
	 * means the profile picture, and any other value means the background.
	 */
	public void showDialog(final int code){
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setMessage("Select Image").setCancelable(false).setPositiveButton("Take Photo", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera app writes the photo to this file; many return no data Uri.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraOutput(code == 1 ? 2001 : 2002)));
				if(code == 1)
				startActivityForResult(cameraIntent, 2001);
				else
				startActivityForResult(cameraIntent, 2002);
			}
		})
		.setNegativeButton("Browse Photo", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				Intent intent = new Intent();
			    intent.setType("image/*");
			    intent.setAction(Intent.ACTION_GET_CONTENT);
			    if(code == 1)
			    startActivityForResult(Intent.createChooser(intent,"Select Picture"), 2003);
			    else
			    startActivityForResult(Intent.createChooser(intent,"Select Picture"), 2004);  
				
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}
	/**
	 * resultCode is checked only for a photo the camera wrote to its output file without a data
	 * Uri. Any exception, such as a null data Intent from the gallery, ends handling with no
	 * message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			if(requestCode == 2001 || requestCode == 2002){
				if(requestCode == 2001){
					// A data Uri from the camera app is turned into a file path. Without one, the
					// photo is in the file named by cameraOutput. A cancelled capture leaves the
					// path null, which ends handling in the outer catch.
					profileImagePath = data != null && data.getData() != null ? RealPathUtil.getRealPathFromURI_API11to18(getActivity(), data.getData())
							: resultCode == Activity.RESULT_OK ? cameraOutput(requestCode).getPath() : null;
					int orientation = getOrientationFromExif(profileImagePath);
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					Matrix m = new Matrix();
					// postRotate with the EXIF angle turns the image clockwise; 0 leaves it
					// unchanged.
					m.postRotate(orientation);
					
					InputStream is = new FileInputStream(profileImagePath);
					
					ByteArrayOutputStream stream=new ByteArrayOutputStream();
					
					// Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750,
					// which keeps memory use low on the main thread.
					options.inSampleSize =4;
					
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					// Applies the rotation with filtering. With a 90 degree angle, the 1000x750
					// bitmap becomes 750x1000.
					bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),m, true);
					// Re-encodes the rotated bitmap as JPEG at quality 100 into memory; these
					// bytes replace the file below.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,stream);	
					
					profileImage.setImageBitmap(bitmap);
					
					
					final byte[] byteArray=stream.toByteArray();
					
					try {
					    stream.close();
					} catch (IOException e) { 
					}
					
					// The captured file at profileImagePath is deleted and rewritten with the rotated,
					// downsampled JPEG, so the original full-size photo is replaced.
					imageFile = new File(profileImagePath);
					
					try{
						if (imageFile.exists()) {
							imageFile.delete();
						}
					}catch(Exception e){
						
					}
					
					try{
						imageFile.createNewFile();
						
					}catch(Exception e){
						
					}
					
					FileOutputStream fos=null;
					try {
						 fos = new FileOutputStream(imageFile);
					} catch (FileNotFoundException e) {
						
			            
			        }
					try {
			            fos.write(byteArray);
			            fos.close();
			        } catch (IOException e) {
			            
					}
					
				}
				if(requestCode == 2002){
					// Follows the same steps as the 2001 branch, but fills profileBg and
					// backgroundFile.
					backgroundImagePath = data != null && data.getData() != null ? RealPathUtil.getRealPathFromURI_API11to18(getActivity(), data.getData())
							: resultCode == Activity.RESULT_OK ? cameraOutput(requestCode).getPath() : null;
					int orientation = getOrientationFromExif(backgroundImagePath);
					
					BitmapFactory.Options options = new BitmapFactory.Options();
					Matrix m = new Matrix();
					m.postRotate(orientation);
					
					InputStream is = new FileInputStream(backgroundImagePath);
					
					ByteArrayOutputStream stream=new ByteArrayOutputStream();
					
					options.inSampleSize =4;
					
					Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
					is.close();
					bitmap=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),m, true);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,stream);	
					
					profileBg.setImageBitmap(bitmap);
					final byte[] byteArray=stream.toByteArray();
					
					try {
					    stream.close();
					} catch (IOException e) { 
					}
					backgroundFile = new File(backgroundImagePath);
					
					try{
						if (backgroundFile.exists()) {
							backgroundFile.delete();
						}
					}catch(Exception e){
						
					}
					
					try{
						backgroundFile.createNewFile();
						
					}catch(Exception e){
						
					}
					try{
						FileOutputStream fos=null;
						try {
							 fos = new FileOutputStream(backgroundFile);
						} catch (FileNotFoundException e) {
							
				            
				        }
					
				        try {
				            fos.write(byteArray);
				            fos.close();
				        } catch (IOException e) {
				            
				        }
					}catch(Exception e){
						
					}
			}			
		}else{
			// Reached for any request code other than 2001 and 2002, but only 2003 and 2004 change
			// anything. A null data Intent, as after a cancelled pick, throws here into the outer
			// catch.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// The DATA column gives the picked image's file path. That file is used as it is, with
			// no copy, rotation or resizing.
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			if(requestCode == 2003){
			imageFile = new File(picturePath);
				Picasso.with(getActivity().getApplicationContext()).load(new File(picturePath)).into(profileImage);
			}
			if(requestCode == 2004){
				backgroundFile = new File(picturePath);
				Picasso.with(getActivity().getApplicationContext()).load(new File(picturePath)).into(profileBg);
				}
			}
		}catch(Exception e){
			
		}
		
	}
	/** The file the camera app writes the photo of this request to. */
	private File cameraOutput(int requestCode) {
		// showDialog and onActivityResult pass the same request code, so both name the same file:
		// 2001 gives photo2001.jpg and 2002 gives photo2002.jpg in the external cache directory.
		return new File(getActivity().getExternalCacheDir(), "photo" + requestCode + ".jpg");
	}
	/**
	 * Maps the EXIF orientation to degrees of clockwise rotation. A missing tag counts as normal
	 * (0). A flipped or transposed value, or an unreadable file, yields 0 as well.
	 */
	private int getOrientationFromExif(String imagePath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                    break;
            }
        } catch (IOException e) {
        }
        return orientation;
    }
	
}
