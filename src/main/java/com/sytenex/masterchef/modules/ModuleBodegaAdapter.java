/*
 * Pages a list of Cata entries into a ViewPager, five per page, and draws each page as a chart.
 * instantiateItem paints a grey grid onto a bitmap, then a gradient-filled band and grey line
 * between neighbouring entries, then a dot per entry whose height follows its satisfaction. It
 * then adds a tappable figure image above each dot as a child view. Tapping a figure stores that
 * entry in selectedCata and adds a circular-masked photo of it to the page, replacing the previous
 * one found by tag. getNameOfPage builds a date-range title from a page's first and last entries.
 */
package com.sytenex.masterchef.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.R;
import com.sytenex.masterchef.structures.Cata;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ModuleBodegaAdapter extends PagerAdapter{
	
	/**
	 * One shared formatter, built at class load with the device's default locale, used for every
	 * page title.
	 */
	private static final DateFormat DF = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
	/**
	 * Chart bitmap size in pixels; the grid splits width into 4 columns and height into 5 rows.
	 */
	private	int height;
	private	int width;
	private LayoutInflater inflater;
	private ArrayList<Cata> catas;
	private ModuleBodega actividad;
	private Cata selectedCata;
	
	public ModuleBodegaAdapter(ModuleBodega actividad, ArrayList<Cata> catas, int width, int height) {
		super();
		this.actividad = actividad;
		this.catas = catas;
		this.width = width;
		this.height = height;
		inflater = (LayoutInflater)actividad.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int numPage) {
		View itemView = inflater.inflate(R.layout.module_bodega_page, container, false);
		ImageView mainImageView = (ImageView)itemView.findViewById(R.id.mainView);
		
		//Creamos el bitmap sobre el que pintaremos
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		
		drawBackgroundLines(canvas);
		drawLinesAndGradients(canvas, numPage);
		drawPoints(canvas, numPage);
		
		mainImageView.setImageBitmap(result);
		drawFigures(itemView, numPage);
		((ViewPager)container).addView(itemView);
		return itemView;
	}
	
	/**
	 * Turns page and slot into a list index, e.g. page 2 slot 3 gives 13. It returns null past the
	 * end of the list, so the last page can hold fewer than five entries.
	 */
	private Cata getCataOfPage(int numPage, int posCata) {
		int itemPos = (numPage * 5) + posCata;
		return (itemPos > catas.size() - 1) ? null : catas.get(itemPos);
	}
	
	/**
	 * Slot 0 sits on the left edge and slot 4 at 4*(width/4), the right edge when width divides by
	 * 4. Row levels 1 to 5 run from top to bottom. Example: width 800, height 500, slot 2 rated
	 * Bueno gives (400, 200).
	 */
	private Point getPointOnCanvas(int posCata, Constants.SatisfactionType satisfaction) {
		int satisLevel = getSatisfactionLevel(satisfaction);
		int xPos = (width / 4) * posCata;
		int yPos = (height/5) * satisLevel;
		return new Point(xPos, yPos);
	}

	/**
	 * Maps best to worst as 1 to 5. Any value not matched here, null included, falls back to 3,
	 * the same row as Pasable.
	 */
	private int getSatisfactionLevel(Constants.SatisfactionType satisfaction) {
		int satisLevel = 3;
		if (satisfaction == Constants.SatisfactionType.kSatisfactionExquisito) {
			satisLevel = 1;
		}
		else if (satisfaction == Constants.SatisfactionType.kSatisfactionBueno) {
			satisLevel = 2;
		}
		else if (satisfaction == Constants.SatisfactionType.kSatisfactionPasable) {
			satisLevel = 3;
		}
		else if (satisfaction == Constants.SatisfactionType.kSatisfactionMalo) {
			satisLevel = 4;
		}
		else if (satisfaction == Constants.SatisfactionType.kSatisfactionBagg) {
			satisLevel = 5;
		}
		return satisLevel;
	}

	/**
	 * Draws 6 horizontal lines at multiples of height/5 and 5 vertical lines at multiples of
	 * width/4, so every possible dot position lands on a grid crossing.
	 */
	private void drawBackgroundLines(Canvas canvas) {
		Paint paint = new Paint();
		int lightGrey = actividad.getResources().getColor(R.color.grey_light);
		paint.setColor(lightGrey);
		paint.setStrokeWidth(4);
		int gapY = height / 5;
		int gapX = width / 4;
		for (int i = 0; i < 6; i++) {
			int y = gapY * i;
			canvas.drawLine(0, y, width, y, paint);
		}
		for (int i = 0; i < 5; i++) {
			int x = gapX * i;
			canvas.drawLine(x, 0, x, height, paint);
		}
	}
	
	/*DIBUJA LOS PUNTOS*/
	private void drawPoints(Canvas canvas, int numPage) {
		// Dots have a 16 px radius and are drawn after the bands, so they sit on top of the
		// connecting lines.
		Paint paint = new Paint();
		int grey = actividad.getResources().getColor(R.color.grey);
		paint.setColor(grey);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < 5; i++) {
			Cata cata = getCataOfPage(numPage, i);
			if (cata != null) {
				Point point = getPointOnCanvas(i, cata.satisfaction);
				canvas.drawCircle(point.x, point.y, 16, paint);
			}
		}
	}
	
	/**
	 * Loops over the 4 gaps between the 5 slots and draws a gap only when slot i+1 has an entry.
	 * Entries fill slots in order, so slot i also has one whenever slot i+1 does.
	 */
	private void drawLinesAndGradients(Canvas canvas, int numPage) {
		Paint paint = new Paint();
		int grey = actividad.getResources().getColor(R.color.grey);
		paint.setColor(grey);
		paint.setStrokeWidth(8);
		
		for (int i = 0; i < 4; i++) {
			Cata cataFrom = getCataOfPage(numPage, i);
			Cata cataTo = getCataOfPage(numPage, i + 1);
			if (cataTo != null) {
				Point point1 = getPointOnCanvas(i, cataFrom.satisfaction);
				Point point2 = getPointOnCanvas(i + 1, cataTo.satisfaction);
				
				Paint p = new Paint();
			    int colorFrom = getColor(cataFrom.tipo);
			    int colorTo = getColor(cataTo.tipo);
			    // The gradient runs horizontally between the two x positions, blending the colour
			    // of the first entry's type into the second's.
			    p.setShader(new LinearGradient(point1.x, 0, point2.x, 0, colorFrom, colorTo, Shader.TileMode.MIRROR));
			    
				// Closes a trapezoid from both points down to the bottom edge; it is filled with
				// the gradient, then the 8 px grey line is drawn along its top.
				Path pth = new Path();
				pth.moveTo(point1.x, height);
				pth.lineTo(point1.x, point1.y);
				pth.lineTo(point2.x, point2.y);
				pth.lineTo(point2.x, height);
				pth.lineTo(point1.x, height);
				canvas.drawPath(pth, p);
				canvas.drawLine(point1.x, point1.y, point2.x, point2.y, paint);
			}
		}
	}

	/**
	 * Types other than beer and wine get the cocktail colour.
	 */
	private int getColor(Constants.CataType cataType) {
		int color = actividad.getResources().getColor(R.color.blue_cocktail);
		if (cataType == Constants.CataType.kCataCocktail) {
			color = actividad.getResources().getColor(R.color.blue_cocktail);
		}
		else if (cataType == Constants.CataType.kCataCerverza) {
			color = actividad.getResources().getColor(R.color.yellow_beer);
		}
		else if (cataType == Constants.CataType.kCataVino) {
			color = actividad.getResources().getColor(R.color.red_wine);
		}
		return color;
	}

	/*DIBUJA LAS FIGURAS DE LAS CATAS*/
	private void drawFigures(View viewParent, int numPage) {
		// Converts dp to px with rounding. At density 2, the 34 dp figure is 68 px, its half 34 px
		// and the bottom gap 12 px.
		final float scale = actividad.getResources().getDisplayMetrics().density;
		int dpsImage = 34;
		int halfImageInPx = (int) (17 * scale + 0.5f);
		int imageMarginBottomPx = (int) (6 * scale + 0.5f);
		
		for (int i = 0; i < 5; i++) {
			final Cata cata = getCataOfPage(numPage, i);
			if (cata != null) {
				Point point = getPointOnCanvas(i, cata.satisfaction);
				
				ImageView cataFigureIV = new ImageView(actividad);
				cataFigureIV.setImageResource(getFigureResource(cata.tipo));
				int pixels = (int) (dpsImage * scale + 0.5f); //IMAGE SIZE IN PX
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pixels, pixels);
				
				// La imagen queda justo encima del punto de satisfacción
				params.topMargin = point.y - halfImageInPx * 2 - imageMarginBottomPx;

				//Para que en el centro de la imagen esté ubicado el número de la catación
				if (i == 0) {
					// Slot 0 lies on the left edge and slot 4 on the right, so their figures are
					// aligned to start or end at the point instead of centred. This keeps them
					// inside the page.
					params.leftMargin = point.x;
				}
				else if (i == 4) {
					params.leftMargin = point.x - halfImageInPx * 2;
				}
				else {
					params.leftMargin = point.x - halfImageInPx;				
				}
				cataFigureIV.setLayoutParams(params);
				cataFigureIV.setScaleType(ImageView.ScaleType.FIT_XY);
				
				// The listener captures this entry; onCataSelected ignores a tap on the entry that
				// is already selected.
				cataFigureIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						View parent = (View) v.getParent();
						onCataSelected(cata, (RelativeLayout)viewParent);
					}
				});
				((RelativeLayout)viewParent).addView(cataFigureIV);
			}
		}
	}
	
	/**
	 * Beer uses the tipo2 figure, wine uses tipo3, and every other type uses tipo1.
	 */
	private int getFigureResource(Constants.CataType cataType) {
		return (cataType == Constants.CataType.kCataCerverza) ? R.drawable.module_bodega_tipo2_on : (cataType == Constants.CataType.kCataVino) ? R.drawable.module_bodega_tipo3_on : R.drawable.module_bodega_tipo1_on;
	}
	
	/**
	 * Compares by reference. selectedCata belongs to the adapter, not the page, so it persists
	 * when switching pages.
	 */
	private void onCataSelected(Cata cata, RelativeLayout parentView) {
		if (selectedCata != cata) {
			selectCata(cata, parentView);
		}
	}
	
	/**
	 * The "selectedCataImage" tag keeps at most one selected photo per page: the old view is found
	 * and removed before the new one is tagged and added.
	 */
	private void selectCata(Cata cata, RelativeLayout parentView) {
		selectedCata = cata;
		String imagePath = ApplicationUtils.getUserImagesPath(cata.imageId);
		ImageView cataImageView = getCataImageView(imagePath);
		View previousImageView = parentView.findViewWithTag("selectedCataImage");
		if (previousImageView != null) {
			parentView.removeView(previousImageView);
		}
		cataImageView.setTag("selectedCataImage");
		parentView.addView(cataImageView);
	}
	
	/**
	 * Decodes the file twice. The bounds-only pass fills outWidth and outHeight, and the second
	 * pass reuses the same options to load the pixels. The result is masked to a square of the 34
	 * dp size.
	 */
	private ImageView getCataImageView(String path) {
		int maxDpsImage = 36;
		int maxImageSize = dpsToPx(maxDpsImage);
		int minDpsImage = 34;
		int minImageSize = dpsToPx(minDpsImage);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		// Con inJustDecodeBounds solo se leen las dimensiones; ahora se decodifica la imagen
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath(), options);
		Bitmap roundedImage = applyMask(bitmap, imageWidth, imageHeight, minImageSize);
		ImageView cataImageView = new ImageView(actividad);
		cataImageView.setImageBitmap(roundedImage);
		return cataImageView;
	}
	
	/**
	 * Rounds to nearest: 34 dp at density 1.5 is 51.5, which gives 51 px.
	 */
	private int dpsToPx(int dps) {
		final float scale = actividad.getResources().getDisplayMetrics().density;
		return (int) (dps * scale + 0.5f);
	}
	
	/**
	 * Scales the source so its shorter side equals newImageSize and centres it on a square canvas,
	 * which crops the overflow. The DST_IN mask then keeps pixels only where the mask is opaque.
	 * Example: 400x300 into 68 gives a scale of 1.333, a width of 90, and a draw at x = 34 - 45 =
	 * -11.
	 */
	private Bitmap applyMask(Bitmap original, int width, int height, int newImageSize) {
		Bitmap mask = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(actividad.getResources(), R.drawable.generic_mask_circulo), newImageSize, newImageSize, true);
		Bitmap imageBm = Bitmap.createBitmap(newImageSize, newImageSize, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(imageBm);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		
		float scale = (float) width / height;
		Bitmap bitmap;
		if (width > height) {
			int newWidth = (int)(newImageSize * scale);
			// create a bitmap for the scaled image
			bitmap = Bitmap.createScaledBitmap(original, newWidth, newImageSize, true);
			c.drawBitmap(bitmap, newImageSize/2 - newWidth/2, 0, null);
		} else {
			int newHeight = (int)(newImageSize / scale);
			bitmap = Bitmap.createScaledBitmap(original, newImageSize, newHeight, true);
			c.drawBitmap(bitmap, 0, newImageSize/2 - newHeight/2, null);
		}
		
		c.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		return imageBm;
	}

	@Override
	public int getCount() {
		// Ceiling of size/5: 11 entries give 3 pages, and an empty list gives 0.
		return ((catas.size() + 4) / 5);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view that instantiateItem returned, so identity comparison is
		// enough.
		return view == ((ViewGroup)object);
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object){
		((ViewPager)container).removeView((ViewGroup)object);
	}
	
	/**
	 * Clamps the last index to the list end. Example: with 12 entries, page 2 spans indices 10 to
	 * 11, not 10 to 14.
	 */
	public String getNameOfPage(int page) {
		int firstItemPos = page * 5;
		Cata primeraCata = catas.get(firstItemPos);
		int lastItemPos = (page * 5) + 4;
		if (lastItemPos > catas.size() - 1) {
			lastItemPos = catas.size() - 1;
		}
		Cata ultimaCata = catas.get(lastItemPos);
		String firstDate = convertTimestampToString(primeraCata.timestamp);
		String secondDate = convertTimestampToString(ultimaCata.timestamp);
		return firstDate + " - " + secondDate;
	}
	
	public String convertTimestampToString(long timestamp) {
		Date date = new Date(timestamp);
		return DF.format(date);
	}

	/**
	 * notifyDataSetChanged makes the pager ask getCount again and rebuild its pages from the new
	 * list.
	 */
	public void setData(ArrayList<Cata> catas) {
		this.catas = catas;
		notifyDataSetChanged();
	}

}
