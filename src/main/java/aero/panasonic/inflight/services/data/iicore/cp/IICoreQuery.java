package aero.panasonic.inflight.services.data.iicore.cp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Inflight data queries supported by IIcore content provider. Class contains helper methods to format URI's
 * for proper query handling.
 * Class also contains query methods actually responsible for getting data for various types from IIcore CP.
 */

public class IICoreQuery {
    private static final String TAG = "IICoreQuery";

    private WeakReference<Context> contextRef;

    /**
     * Format URI as a String
     * @param uri - URI string
     * @param id - ID of the query
     * @return formatted URI for the query
     */
    public static Uri formatUri(String uri, int id) {
        return Uri.parse(uri + "/" + id);
    }

    /**
     * Format URI as a String
     * @param uri - URI string
     * @return formatted URI for the query
     */
    public static Uri formatUri(String uri) {
        return Uri.parse(uri);
    }


    /**
     * Class constructor
     * @param context of Android application/service
     */
    public IICoreQuery(Context context) {
        Log.v(TAG, "IICoreQuery()");
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Query for string array return value
     * @param uri to be queried
     * @return data for query
     * @throws ContextInvalidException
     * @throws DataInvalidException
     */
    private String[] queryStringArray(Uri uri) throws ContextInvalidException, DataInvalidException {
        Log.v(TAG, "queryStringArray() " + uri);
        if (contextRef.get() == null ) {
            throw new ContextInvalidException();
        }

        ContentResolver cr = contextRef.get().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, "");

        if (cursor == null) {
            throw new DataInvalidException();
        }

        try {
            cursor.moveToFirst();
            String value = cursor.getString(cursor.getColumnIndex("value"));
            Log.v(TAG, "queryStringArray() " + value);
            value = value.replaceAll("\\[", "").replaceAll("\\]","");
            return value.split(",");
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while quering string array: " + e.getMessage());
        } finally {
            if (!cursor.isClosed()) {
                Log.v(TAG, "close cursor");
                cursor.close();
            }
        }

        return null;
    }
    /**
     * Query for boolean return value
     * @param uri to be queried
     * @return data for query
     * @throws IICoreQueryFormatException
     * @throws NumberFormatException
     */
    public boolean queryBoolean(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryBoolean() " + uri.toString());
        String value = queryString(uri);
        Log.v(TAG, value);

        try {
            return Integer.parseInt(value) != 0;
        } catch (java.lang.NumberFormatException e) {
            throw new NumberFormatException(e.getLocalizedMessage());
        }
    }

    /**
     * Query for boolean array return value
     * @param uri to be queried
     * @return data for query
     * @throws IICoreQueryFormatException
     * @throws NumberFormatException
     */
    public boolean[] queryBooleans(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryBooleans() " + uri.toString());
        String[] values = queryStringArray(uri);

        if (values == null || values.length == 0) {
            throw new DataInvalidException("invalid return value from content provider query");
        }

        int i = 0;
        boolean[] data = new boolean[values.length];
        try {
            while(i < data.length) {
                data[i] = Integer.parseInt(values[i].trim()) != 0;
                i++;
            }
        } catch (java.lang.NumberFormatException e) {
            throw new NumberFormatException(e.getLocalizedMessage());
        }

        return data;
    }

    /**
     * Query for integer return value
     * @param uri to be queried
     * @return data for query
     * @throws IICoreQueryFormatException
     * @throws NumberFormatException
     */
    public int queryInteger(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryInteger() " + uri.toString());

        String value = queryString(uri);

        try {
            return Integer.parseInt(value);
        } catch (java.lang.NumberFormatException e) {
            throw new NumberFormatException(e.getLocalizedMessage());
        }
    }

    /**
     * Query for integer array return value
     * @param uri to be queried
     * @return data for query
     * @throws IICoreQueryFormatException
     * @throws NumberFormatException
     */
    public int[] queryIntegers(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryIntegers() " + uri.toString());
        String[] values = queryStringArray(uri);

        if (values == null || values.length == 0) {
            throw new DataInvalidException("invalid return value from content provider query");
        }

        int[] data = new int[values.length];

        try {
            for (int i = 0; i < data.length; i++) {
                data[i] = Integer.parseInt(values[i].trim());
            }
        } catch (java.lang.NumberFormatException e) {
            throw new NumberFormatException(e.getLocalizedMessage());
        }

        return data;
    }

    /**
     * Query for string return value
     * @param uri to be queried
     * @return data for query
     * @throws ContextInvalidException
     * @throws DataInvalidException
     */
    public String queryString(Uri uri) throws ContextInvalidException, DataInvalidException {
        String value = "";
        Log.v(TAG, "queryString() " + uri);
        if (contextRef.get() == null) {
            throw new ContextInvalidException();
        }

        ContentResolver cr = contextRef.get().getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, "");

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && !cursor.isClosed()) {
                Log.v(TAG, "close cursor");
                cursor.close();
            }
            throw new DataInvalidException();
        }

        try {
            cursor.moveToFirst();
            value = cursor.getString(cursor.getColumnIndex("value"));
            Log.v(TAG, "queryString() " + value);
        } catch (Exception e) {
            Log.e(TAG, "Exception occurred while quering string array: " + e.getMessage());
        } finally {
            if (!cursor.isClosed()) {
                Log.v(TAG, "close cursor");
                cursor.close();
            }
        }

        return value;
    }

    /**
     * Base Exception class used by IICoreQuery
     */
    public static class IICoreQueryFormatException extends Exception {
        public IICoreQueryFormatException(String cause) {
            super(cause);
        }
    }

    /**
     * Thrown when IIcore context is null
     */
    public static class ContextInvalidException extends IICoreQueryFormatException {
        public ContextInvalidException() {
            super(ContextInvalidException.class.getCanonicalName());
        }
    }

    /**
     * Thrown when IIcore returns invalid data
     */
    public static class DataInvalidException extends IICoreQueryFormatException {
        public DataInvalidException() {
            super(DataInvalidException.class.getCanonicalName());
        }

        public DataInvalidException(String cause) {
            super(cause);
        }
    }

    /**
     * Thrown when number cannot be parsed
     */
    public static class NumberFormatException extends IICoreQueryFormatException {
        public NumberFormatException(String cause) {
            super(cause);
        }
    }
}
