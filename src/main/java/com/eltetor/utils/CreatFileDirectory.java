/*
 * Creates the app's cache folder on external storage, building its path from the storage root and
 * CACHEPATH.
 */
package com.eltetor.utils;

import android.os.Environment;

import java.io.File;

public class CreatFileDirectory {

    private String fileDirectory = "";


    /**
     * Sets fileDirectory and then creates the folder.
     */
    public void createSdCardDirectory(){
        File sdcardDir = Environment.getExternalStorageDirectory();
        String dir = sdcardDir.getParent()+ sdcardDir.getName();
        this.fileDirectory = dir+File.separator+CansTantString.CACHEPATH;
        // createFile does nothing unless storage is mounted, and mkdirs also creates missing
        // parent folders; its boolean result is ignored.
        createFile();
    }
    /**在SD卡目录下面创建指定的文件夹*/
    public void createFile(){
        //判断SD卡是否可用
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            //创建文件对象
            File file = new File(Environment.getExternalStorageDirectory()+CansTantString.CACHEPATH);
            //判断文件夹是否可用
            if(!file.exists()){
                //创建文件夹
                file.mkdirs();
            }
        }
    }
}
