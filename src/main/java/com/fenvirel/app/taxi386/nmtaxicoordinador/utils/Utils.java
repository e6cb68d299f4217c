/*
 * Static helpers shared across the app: error logging behind a constant switch, date and time
 * formatting and parsing, number rounding, whole-file reading, numeric-string checks, service and
 * network status checks, Base64 image encoding, Spanish elapsed-time text, email validation and
 * resolving a document URI to a media file path. The only shared state is the fixed 300x300 target
 * size used by the bitmap path. On that path getBitMap calls decodeSampledBitmapFromFile, which
 * calls calculateInSampleSize before decoding and redimensionarImagenMaximo after it.
 */
package com.fenvirel.app.taxi386.nmtaxicoordinador.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();
    /**
     * Compile-time switch read by both log overloads. Both write at error level whatever the real
     * severity, and setting this false silences them.
     */
    private final static boolean swLog = true;

    public static void log(String tag, Throwable e) {
        if (swLog) Log.e(tag, e.toString(), e);
    }

    public static void log(String tag, String s) {
        if (swLog) {
            Log.e(tag, s);
        }
    }

    /**
     * Parses text in the form dd-MM-yyyy hh:mm:ss a with US AM/PM symbols. A null input, or a
     * ParseException (which is logged), gives null, so callers must handle a null Date.
     */
    public static Date toDate(String aMask) {
        Date fecha = null;
        // hh is the 1 to 12 clock, so the trailing a marker is what separates morning from
        // afternoon hours.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US);
        try {
            if (aMask != null)
                fecha = df.parse(aMask);

        } catch (ParseException pe) {
            Utils.log(TAG, pe);
        }
        return (fecha);
    }


    @SuppressLint("SimpleDateFormat")
    public static String dateToString(final Date fecha) {
        // Same locale as toDate, so the AM/PM marker parses back under any device locale.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.US).format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToStringSinHora(final Date fecha) {
        // Default device locale and no time part, so toDate cannot parse this form.
        return new SimpleDateFormat("dd-MM-yyyy").format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToHora(final Date fecha) {
        // Unlike dateToString, these formatters use the device's default locale, so the AM/PM text
        // follows the device language.
        return new SimpleDateFormat("hh:mm a").format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToFecha(final Long fecha) {
        // The Long overloads pass epoch milliseconds; SimpleDateFormat.format accepts a Number and
        // treats it as a time in milliseconds.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a").format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToHora(final Long fecha) {
        // This Long overload includes seconds, while the Date overload of dateToHora stops at
        // minutes.
        return new SimpleDateFormat("hh:mm:ss a").format(fecha);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToFechaSinSeg(final Long fecha) {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a").format(fecha);
    }

    public static double formatDoubleTo(final double distance) {
        final DecimalFormat formato = new DecimalFormat("#.###");
        // FLOOR rounds toward negative infinity, not toward zero: 2.34567 gives 2.345 and -1.0005
        // gives -1.001.
        formato.setRoundingMode(RoundingMode.FLOOR);
        // US symbols force '.' as the decimal separator, so Double.parseDouble can read the text
        // back under any device locale.
        formato.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(formato.format(distance));

    }

    /**
     * No fraction digits and DecimalFormat's default HALF_EVEN rounding: 2.5 becomes 2.0, 3.5
     * becomes 4.0 and 2.6 becomes 3.0.
     */
    public static double formatDoubleTo1(final double distance) {
        final DecimalFormat formato = new DecimalFormat("#");
        formato.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        return Double.parseDouble(formato.format(distance));
    }


    /**
     * Reads the whole file into memory in 4 KB chunks. An OutOfMemoryError is logged and thrown
     * again, so a part of the file is never returned as the whole.
     */
    public static byte[] getFileBytes(File file) throws IOException {
        ByteArrayOutputStream ous = null;
        FileInputStream ios = null;
        byte[] buffer = null;
        byte[] bytes = null;
        try {
            buffer = new byte[4096];
            ous = new ByteArrayOutputStream();
            // A missing or unreadable file throws FileNotFoundException out of the method before
            // any bytes are read.
            ios = new FileInputStream(file);
            int read = 0;
            // read returns the count actually filled, so only that many buffer bytes are copied;
            // an empty file yields an empty array.
            while ((read = ios.read(buffer)) != -1) {
                ous.write(buffer, 0, read);
            }
        } catch (OutOfMemoryError memoryError) {
            log(TAG, memoryError);
            throw memoryError;
        } finally {
            if (ous != null) {
                try {
                    ous.close();
                    // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                    // everything written. Because this runs in finally, it also runs when a read
                    // fails, though the exception then skips the return.
                    bytes = ous.toByteArray();
                    ous.flush();
                } catch (IOException e) {
                    log(TAG, e);
                }
            }
            if (ios != null) {
                try {
                    ios.close();
                } catch (IOException e) {
                    log(TAG, e);
                }
            }
        }
        return bytes;
    }

    /**
     * Accepts one optional leading '-' followed by at least one digit: "-12" and "007" pass, while
     * "-", "+5", "1.5" and " 3" fail.
     */
    public static boolean esNumero2(String strNum) {
        if (strNum == null || strNum.isEmpty()) {
            return false;
        }

        int i = 0;
        if (strNum.charAt(0) == '-') {
            if (strNum.length() <= 1) {
                return false;
            }
            i = 1;
        }
        for (; i < strNum.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits and the length is unbounded, so a
            // true result does not mean Integer.parseInt or Long.parseLong will succeed.
            if (!Character.isDigit(strNum.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    private static void swap(int K[], int i, int j) {
        int tmp = K[i];
        K[i] = K[j];
        K[j] = tmp;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service; matching is on the fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnline(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; with no active network the result
        // is false.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    public static boolean toBoolean(int n) {
        boolean valor = false;
        // Only 1 maps to true; 0, 2, -1 and any other value give false, while toInt returns only 0
        // or 1.
        switch (n) {
            case 1:
                valor = true;
                break;
        }
        return valor;
    }

    public static int toInt(boolean b) {
        return b ? 1 : 0;
    }


    /**
     * Target size shared by the sampling step and both resize steps of the bitmap path.
     */
    private static int ancho = 300;
    private static int alto = 300;

    /**
     * Returns null when the file cannot be decoded; otherwise the result is 300x300 and the aspect
     * ratio is not kept.
     */
    public static Bitmap getBitMap(String filepath) {
        Bitmap bitmap = decodeSampledBitmapFromFile(filepath);
        if (bitmap != null)
            return Bitmap.createScaledBitmap(bitmap, ancho, alto, true);

        return null;
    }

    private static Bitmap decodeSampledBitmapFromFile(final String filepath) {
        // Primero decodificamos con inJustDecodeBounds=true para revisar las
        // dimensiones
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // In bounds-only mode decodeFile fills outWidth and outHeight without allocating pixels,
        // so its return value is not used.
        BitmapFactory.decodeFile(filepath, options);
        // Calculamos inSampleSize
        options.inSampleSize = calculateInSampleSize(options, ancho, alto);
        // Decodificamos con inSampleSize seteado
        options.inJustDecodeBounds = false;
        // Second pass decodes the reduced image; a null here, for an unreadable or non-image file,
        // is passed up as null.
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);
        if (bitmap != null) {
            bitmap = redimensionarImagenMaximo(bitmap, ancho, alto);
            return bitmap;
        } else
            return null;
    }

    /**
     * Example: a 1200x900 image gives widthRatio round(4.0)=4 and heightRatio round(3.0)=3, so 3
     * is returned. BitmapFactory rounds values that are not powers of two down, so the decode
     * yields about 600x450. Images already within 300x300 keep 1.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options,
                                            final int requestedWidth, final int requestedHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > requestedHeight || width > requestedWidth) {
            final int heightRatio = Math.round((float) height / (float) requestedHeight);
            final int widthRatio = Math.round((float) width / (float) requestedWidth);
            // Use the smaller of the rounded height and width ratios.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Redimensiona un mapa de bits
     **/
    private static Bitmap redimensionarImagenMaximo(Bitmap mapadebits, float newWidth, float newHeight) {
        // Redimensionamos

        int width = mapadebits.getWidth();
        int height = mapadebits.getHeight();
        // Each axis is scaled separately, so the output is exactly newWidth by newHeight: 600x450
        // gets factors 0.5 and about 0.667 and becomes 300x300, stretching the picture.
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // filter=false picks nearest-neighbour sampling instead of bilinear filtering.
        return Bitmap.createBitmap(mapadebits, 0, 0, width, height, matrix, false);
    }

    public static String encodeToBase64(Bitmap imagen, Bitmap.CompressFormat compressFormat, int calidad) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // calidad ranges from 0 to 100 and is ignored for PNG, which is lossless.
        imagen.compress(compressFormat, calidad, byteArrayOS);
        // The input bitmap is recycled here, so callers must not draw or reuse it after this call.
        imagen.recycle();
        // Base64.DEFAULT wraps the output into lines of at most 76 characters separated by
        // newlines.
        return android.util.Base64.encodeToString(byteArrayOS.toByteArray(), android.util.Base64.DEFAULT);
    }



    /**
     * The argument is milliseconds, and each field subtracts what the larger unit already counted.
     * Example: 3,725,000 ms gives 1 h, 62-60=2 min and 3725-3720=5 s, so "01:02:05". Hours are not
     * capped, so 90,000,000 ms gives "25:00:00".
     */
    public static String convertSecondsToHMmSs(long millis) throws Exception {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }


    /**
     * Minutes are not folded into hours: 3,725,000 ms gives "62:05".
     */
    public static String convertSecondsToMmSs(long millis) throws Exception {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns the count in the first unit whose next larger unit is still below 1, as Spanish
     * "Hace ..." text. Example: 90,000,000 ms is 25 hours and 1 day but 0 weeks, so the result is
     * "Hace 1 dias".
     */
    public static String getFrindlyTimeShort(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = milliseconds / (1000 * 60);
        long hours = milliseconds / (1000 * 60 * 60);
        long days = milliseconds / (1000 * 60 * 60 * 24);
        long weeks = milliseconds / (1000 * 60 * 60 * 24 * 7);
        // The double literal makes this division floating-point and the cast truncates. The
        // smaller units use int arithmetic whose largest product, 604,800,000 for a week, still
        // fits in an int.
        long months = (long) (milliseconds / (1000 * 60 * 60 * 24 * 30.41666666));
        long years = milliseconds / (1000L * 60 * 60 * 24 * 365);

        if (seconds < 1) {
            return "Hace menos de un minuto";
        }
        if (minutes < 1) {
            return seconds == 1 ? seconds + " segundo" : "Hace " + seconds + " segundos";
        }
        if (hours < 1) {
            return minutes == 1 ? "Hace " + minutes + " minuto" : "Hace " + minutes + " minutos";
        }
        if (days < 1) {
            return hours == 1 ? "Hace " + hours + " horas" : "Hace " + hours + " horas";
        }
        if (weeks < 1) {
            return days == 1 ? "Hace " + days + " dias" : "Hace " + days + " dias";
        }
        if (months < 1) {
            return weeks == 1 ? "Hace " + weeks + " semana" : "Hace " + weeks + " semana";
        }
        if (years < 1) {
            return months == 1 ? "Hace " + months + " meses" : "Hace " + months + " meses";
        }
        return "Hace " + years + " años";
    }

    /**
     * Same thresholds as getFrindlyTimeShort but without the "Hace" prefix, and under 1000 ms the
     * text is "un minuto". Example: 150,000 ms is 2 minutes, giving "2 minutos".
     */
    public static String getTimeShort(long duration) {
        long seconds = duration / 1000; //# 1000 milliseconds (ms) in a second 1,000ms = seconds
        long minutes = duration / (1000 * 60); //# ( 1 m = 60 s ) * ( 1 s = 1,000ms ) = 60,000ms
        long hours = duration / (1000 * 60 * 60); //# ( 1 h = 60 min ) * (1 min = 60 sec) * ( 1 sec = 1,000 ms ) = 3,600,000ms
        long days = duration / (1000 * 60 * 60 * 24);//# ( 1 d = 24 h ) * ( 1 h = 60 min ) * ( 1 min = 60 sec ) * ( 1 sec = 1,000 ms ) = 86,400,000ms
        long weeks = duration / (1000 * 60 * 60 * 24 * 7);
        long months = (long) (duration / (1000 * 60 * 60 * 24 * 30.41666666));
        long years = duration / (1000L * 60 * 60 * 24 * 365);
        if (seconds < 1) {
            return "un minuto";
        }
        if (minutes < 1) {
            return seconds == 1 ? seconds + " segundo" : seconds + " segundos";
        }
        if (hours < 1) {
            return minutes == 1 ? minutes + " minuto" : minutes + " minutos";
        }
        if (days < 1) {
            return hours == 1 ? hours + " hora" : hours + " hora";
        }
        if (weeks < 1) {
            return days + " dia";
        }
        if (months < 1) {
            return weeks + " semana";
        }
        if (years < 1) {
            return months + " meses";
        }
        return years + " años";
    }


    public static boolean validaCorreo(String correo) {
        Pattern pat = null;
        Matcher mat = null;
        // Local part: letters, digits, '_', '-' or '+', optionally followed by dot-separated
        // groups without '+'. Domain: a first label that may contain '-', then dot-separated
        // labels, ending in a letters-only label of two or more, so a bare host with no dot fails.
        // A null argument makes matcher throw NullPointerException.
        pat = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        mat = pat.matcher(correo);
        if (mat.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns a document URI into a file path. The id part after the colon ("image:42" gives "42")
     * is looked up as _ID among external images, and the DATA column of that row is returned.
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        // Stays empty when no image row matches the id.
        String filePath = "";
        String wholeID = DocumentsContract.getDocumentId(uri);
        // Split at colon, use second item in the array, or the whole id when it has no colon
        String[] partes = wholeID.split(":");
        String id = partes[partes.length > 1 ? 1 : 0];
        String[] column = {MediaStore.Images.Media.DATA};
        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }

}
