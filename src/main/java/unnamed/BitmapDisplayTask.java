/*
 * Shows a decoded bitmap in a ThumbnailLoader's ImageView and records it in the owning fragment's
 * caches. Every kind first maps the loader's fileName to the bitmap's path in mCacheMap and
 * stores the bitmap in mCacheStore under that path, but only when both exist. Kinds 0 and 2
 * then fill durationMap with a duration text built from the path and show it. Kind 1 only
 * shows text already stored, and other kinds set no text.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;

public final class BitmapDisplayTask implements Runnable {
	/**
	 * Supplies the owning fragment, the target ImageView and TextView, and the fileName used as
	 * the key in both fragment maps.
	 */
	public final ThumbnailLoader holder;
	public final Bitmap bitmap;
	public final String path;
    /**
     * 0 and 2 compute and show duration text, 1 shows stored text only, other values show just the
     * image.
     */
    public final int kind;

	public BitmapDisplayTask(ThumbnailLoader thumbnailLoader, String imagePath, Bitmap bitmap, int kind) {
        this.kind = kind;
        holder = thumbnailLoader;
		path = imagePath;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
        switch (kind) {
            case 0:
                if (holder.fragment.mCacheStore != null && holder.fragment.mCacheMap != null) {
                    // The previous path for this file name is removed before the new path is put
                    // in.
                    holder.fragment.mCacheMap.remove(holder.fileName);
                    holder.fragment.mCacheMap.put(holder.fileName, path);
                    holder.fragment.mCacheStore.addBitmap(path, bitmap);
                }
                holder.imageView.setImageBitmap(bitmap);

                if (holder.fragment.durationMap != null ) {
                    // The base name of the path is fed to Integer.valueOf, so it must be a decimal
                    // number or run throws NumberFormatException; a null base name gives
                    // formatDuration(0).
                    String formattedDuration = FileUtils.extractBaseName(path);
                    // The text is computed only once per file name; a later call reuses whatever
                    // text is already stored.
                    if (holder.fragment.durationMap.get(holder.fileName) == null) {
                        if (formattedDuration != null) {
                            holder.fragment.durationMap.put(holder.fileName, FileTextFormatter.formatDuration(Integer.valueOf(formattedDuration)));
                        } else {
                            holder.fragment.durationMap.put(holder.fileName, FileTextFormatter.formatDuration(0));
                        }
                    }
                    CharSequence displayText = (CharSequence) holder.fragment.durationMap.get(holder.fileName);
                    holder.textView.setText(displayText);
                }
                break;
            case 1:
                if (holder.fragment.mCacheStore != null && holder.fragment.mCacheMap != null) {
                    holder.fragment.mCacheMap.remove(holder.fileName);
                    holder.fragment.mCacheMap.put(holder.fileName, path);
                    holder.fragment.mCacheStore.addBitmap(path, bitmap);
                }
                holder.imageView.setImageBitmap(bitmap);
                // TextUtils.isEmpty covers both null and "", so the text view keeps its old text
                // unless a non-empty value is stored.
                if (holder.fragment.durationMap != null && !TextUtils.isEmpty((CharSequence) holder.fragment.durationMap.get(holder.fileName))) {
                    CharSequence displayText = (CharSequence) holder.fragment.durationMap.get(holder.fileName);
                    holder.textView.setText(displayText);
                }
                break;
            case 2:
                if (holder.fragment.mCacheStore != null && holder.fragment.mCacheMap != null) {
                    holder.fragment.mCacheMap.remove(holder.fileName);
                    holder.fragment.mCacheMap.put(holder.fileName, path);
                    holder.fragment.mCacheStore.addBitmap(path, bitmap);
                }
                holder.imageView.setImageBitmap(bitmap);

                if (holder.fragment.durationMap != null ) {
                    String formattedDuration = FileUtils.extractBaseName(path);
                    if (holder.fragment.durationMap.get(holder.fileName) == null) {
                        if (formattedDuration != null) {
                            holder.fragment.durationMap.put(holder.fileName, FileTextFormatter.formatDuration(Integer.valueOf(formattedDuration)));
                        } else {
                            holder.fragment.durationMap.put(holder.fileName, FileTextFormatter.formatDuration(0));
                        }
                    }
                    CharSequence displayText = (CharSequence) holder.fragment.durationMap.get(holder.fileName);
                    holder.textView.setText(displayText);
                }
                break;
            // Any other kind caches and shows the image but leaves the text view unchanged.
            default:
                if (holder.fragment.mCacheStore != null && holder.fragment.mCacheMap != null) {
                    holder.fragment.mCacheMap.remove(holder.fileName);
                    holder.fragment.mCacheMap.put(holder.fileName, path);
                    holder.fragment.mCacheStore.addBitmap(path, bitmap);
                }
                holder.imageView.setImageBitmap(bitmap);
        }

	}
}
