/*
 * Binds a list of string maps, one per programme, to list_row views. getView recycles or inflates
 * a row, copies the id, descrizione, nometelevisione, tipo and ora values into its TextViews, and
 * asks ImageLoader to show the thumb_url image. The list is held by reference, so getCount also
 * counts rows the caller adds later.
 */
package it.ixlavik.app.serieintv.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.ixlavik.app.serieintv.image.ImageLoader;
import it.ixlavik.serieintv.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {
	
    private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    /**
     * Each adapter keeps the inflater of its own activity.
     */
    private LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    static final String TAG_PID = "pid"; // pId number of programmi
    static final String KEY_ID = "id"; // pId number of programmi
    static final String KEY_DESCRIZIONE = "descrizione"; // descrizione of programmi
    static final String KEY_NOMETELEVISIONE = "nometelevisione"; // nometelevisione of programmi
    static final String KEY_PETITION = "petition"; // petition
    static final String KEY_SIGNATURES = "signatures"; // signatures
    static final String KEY_TITLE = "title"; // title
    static final String KEY_THUMB_URL = "thumb_url"; // immagine - thumb URL
    static final String KEY_ORA = "ora"; // ora 
    static final String KEY_TIPO = "tipo"; // tipo of programmi
    
    public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
        activity = a;
        data=d;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position, not the row map; callers that need the data must index the list they
     * passed in.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled row already has the list_row layout, so only its texts and image are replaced
        // below. Every field is set on each call, so no value from the row's previous position
        // remains.
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, parent, false);
        
        TextView pid = (TextView)vi.findViewById(R.id.pid);
        TextView descrizione = (TextView)vi.findViewById(R.id.descrizione);
        TextView nometelevisione = (TextView)vi.findViewById(R.id.nometelevisione);
        TextView tipo = (TextView)vi.findViewById(R.id.tipo);
        TextView ora = (TextView)vi.findViewById(R.id.ora); 
        
        ImageView thumbImage=(ImageView)vi.findViewById(R.id.list_image);
        
        // A key missing from the map yields null from get.
        HashMap<String, String> programma = data.get(position);
        
        // Setting all values in listview
        pid.setText(programma.get(KEY_ID));
        descrizione.setText(programma.get(KEY_DESCRIZIONE));
        nometelevisione.setText(programma.get(KEY_NOMETELEVISIONE));
        tipo.setText(programma.get(KEY_TIPO));
        ora.setText(programma.get(KEY_ORA));
        imageLoader.DisplayImage(programma.get(KEY_THUMB_URL), thumbImage);
        
        return vi;
    }
}
