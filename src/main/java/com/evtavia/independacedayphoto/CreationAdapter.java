/*
 * Lists saved image paths in a RecyclerView, showing each image with its file size in KB plus
 * share and delete buttons. Image and share taps go to the CreationActionListener with the
 * position bound at that moment. Delete opens a confirmation dialog whose Yes handler removes the
 * file's MediaStore entry, drops the path from imagePaths and refreshes the whole list through
 * adapterRef. The list passed to the constructor is the same object that gets shortened, so the
 * caller sees removals too.
 */
package com.evtavia.independacedayphoto;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    /**
     * Lets the static nested dialog listeners reach this adapter to call notifyDataSetChanged.
     */
    CreationAdapter adapterRef;
    public Context context;
    CreationActionListener listener;
    ArrayList<String> imagePaths;
    ArrayList<String> emptyList = new ArrayList<>();
    SparseBooleanArray selectedPositions;

    public CreationAdapter(Context context, CreationActionListener listener, ArrayList<String> paths) {
        this.context = context;
        this.listener = listener;
        this.imagePaths = paths;
        this.selectedPositions = new SparseBooleanArray(emptyList.size());
        this.adapterRef = this;
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView image, imgShare, imgDelete;
        final CreationAdapter adapter;
        String caption;
        TextView txt_imgsize;

        public CreationViewHolder(@NonNull CreationAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            image = itemView.findViewById(R.id.iv_creationimage);
            imgShare = itemView.findViewById(R.id.imgShare);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txt_imgsize = itemView.findViewById(R.id.img_size);

        }


    }

    @Override
    public CreationAdapter.CreationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new CreationViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycreation_items, viewGroup, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull final CreationAdapter.CreationViewHolder selectViewHolder, final int position) {

        int dimension = context.getResources().getDisplayMetrics().widthPixels;

        selectViewHolder.image.setImageURI(Uri.parse(imagePaths.get(position)));

        // The lambda captures the bind-time position and hands it to the listener unchanged when
        // clicked.
        selectViewHolder.image.setOnClickListener(v -> listener.onItemClick(position));

        selectViewHolder.imgShare.setOnClickListener(v -> listener.onShare(position));

        // This listener also keeps the bind-time position; a successful delete calls
        // notifyDataSetChanged, so visible rows are rebound and pick up positions that match the
        // shortened list.
        selectViewHolder.imgDelete.setOnClickListener(new DeleteClickListener(this, position));


        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.appName);
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File file2 = new File(file, name + ".png");
        boolean result = file2.renameTo(file2);
        // The caption comes from the clock at bind time, not from the file, so it changes each
        // time the row is rebound.
        selectViewHolder.caption = AppConfig.appName + " " + name + ".png";
        File file3 = new File(String.valueOf(new File(imagePaths.get(position))));

        // length() is in bytes and the division truncates, so a 2,047-byte file shows 1 KB, and
        // anything under 1,024 bytes shows 0 KB; that includes a missing file, whose length is 0.
        String size = String.valueOf(Integer.parseInt(String.valueOf(file3.length() / 1024)));

        selectViewHolder.txt_imgsize.setText(size + " KB");


    }

    /**
     * Deletes through the ContentResolver by matching MediaStore's DATA column to the file path.
     * The canonical path is tried first, and the absolute path is used when canonicalisation
     * throws.
     */
    public void deleteFile(ContentResolver cr, File file) {

        String filePath = null;
        try {
            filePath = file.getCanonicalPath();
        } catch (IOException e) {
            filePath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");

        int result = cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{filePath});
        // Zero deleted rows means nothing matched. The absolute path is tried only when it differs
        // from the path already used, for example when the path contains a symlink or a "..". A
        // media scan of the file is then requested.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(filePath)) {
                cr.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});

                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }

    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    /**
     * Built on each bind with a fixed position; the two dialog listeners reach the adapter and
     * that position through it.
     */
    static class DeleteClickListener implements View.OnClickListener {
        final CreationAdapter adapter;
        final int position;

        DeleteClickListener(CreationAdapter creationAdapter, int position) {
            this.adapter = creationAdapter;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.context);
            builder.setTitle("Sure to Delete ?");
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new ConfirmDeleteListener(this));
            builder.setNegativeButton("NO", new CancelDeleteListener(this));
            builder.create();
            builder.show();
        }

        static class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            final DeleteClickListener clickListener;

            ConfirmDeleteListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // If the file no longer exists, nothing is deleted or removed, and the dialog
                    // just closes.
                    if (new File(this.clickListener.adapter.imagePaths.get(this.clickListener.position)).exists()) {
                        CreationAdapter creationAdapter = this.clickListener.adapter;
                        creationAdapter.deleteFile(creationAdapter.context.getContentResolver(), new File(this.clickListener.adapter.imagePaths.get(this.clickListener.position)));
                        Toast.makeText(this.clickListener.adapter.context, "Image deleted", Toast.LENGTH_SHORT).show();
                        // Removal shifts every later path down by one; the full refresh that
                        // follows rebinds rows so their captured positions stay correct.
                        this.clickListener.adapter.imagePaths.remove(this.clickListener.position);
                        this.clickListener.adapter.adapterRef.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this.clickListener.adapter.context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                }
                dialogInterface.dismiss();
            }
        }

        static class CancelDeleteListener implements DialogInterface.OnClickListener {
            final DeleteClickListener clickListener;

            CancelDeleteListener(DeleteClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }
    }

    /**
     * Implemented by the list's owner; both callbacks get the adapter position captured at bind
     * time.
     */
    public interface CreationActionListener {

        public void onItemClick(int pos);

        public void onShare(int pos);

    }
}
