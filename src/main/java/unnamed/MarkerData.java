/*
 * Holds what a map marker needs: title, priority, position, icon bitmap and icon name, width,
 * pixel offsets and an integer zoom. Fields are public and also have plain getters and setters, so
 * callers can use either. Nothing is validated or copied; the stored LatLng and Bitmap are the
 * same objects the caller passed.
 */
package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

public class MarkerData {

    public String title;
    public int priority;
    public LatLng position;
    public int width;
    public int offsetX;
    public int offsetY;
    public Bitmap icon;
    public String iconName;
    /**
     * An int, so only whole zoom levels can be stored; setZoom and getZoom pass it through
     * unchanged.
     */
    public int zoom;

    public int getWidth() {
        return this.width;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public String getIconName() {
        return this.iconName;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getZoom() {
        return this.zoom;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public String getTitle() {
        return title;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

}
