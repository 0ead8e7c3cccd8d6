/*
 * Describes one downloadable file by its id, source URL and file type, writes it to the FILES
 * table as SQL, and downloads it into a folder named by its id. The saveAsModuleFile flag picks
 * the base folder. fileExists, getFolderContentForFile and getFullPath all build their paths from
 * that base plus the id, so downloadFile skips a file whose folder is already there.
 */
package com.sytenex.masterchef.models;

import android.util.SparseArray;

import com.sytenex.masterchef.ApplicationUtils;
import com.sytenex.masterchef.Constants;
import com.sytenex.masterchef.apis.SQLUtils;

import java.io.File;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class TWFile extends TWObject {
	
	/**
	 * Source URL passed to downloadSync; the part after its last dot also gives the saved file's
	 * extension.
	 */
	public String fileTag;
	
	public boolean isZipContent;
    
    public boolean saveAsModuleFile = false;

	
	public com.sytenex.masterchef.Constants.FileType fileType;
	
	public static String tableInformation(){
		return "CREATE TABLE IF NOT EXISTS FILES(ID INTEGER PRIMARY KEY AUTOINCREMENT, _ID INT, FILETAG TEXT, ISZIPCONTENT INT, FILETYPE INT,COUNTREFERENCE INT)";
	}
	
	/**
	 * New rows start with COUNTREFERENCE 1, and update matches on _ID and leaves that count alone.
	 */
	public String insert(){
		return "INSERT INTO FILES(_ID , FILETAG , ISZIPCONTENT,FILETYPE,COUNTREFERENCE) VALUES (" +this._id +", "+"\""+objectToString(this.fileTag)+"\"," +
				SQLUtils.booleanToInt(this.isZipContent)+","+objectToInt(this.fileType)+",1)";
				
	}
	
	public String update() {
		return "UPDATE FILES SET FILETAG = \""+objectToString(this.fileTag)+"\" , ISZIPCONTENT = "+ SQLUtils.booleanToInt(this.isZipContent) +" , FILETYPE = "+objectToInt(this.fileType) +" WHERE _ID = "+ this._id;
	}
	
	private int objectToInt(Constants.FileType fileType) {
		if(null == fileType){
			return 0;
		}
		return fileType.getValue();
	}
	
	private String objectToString(String stringValue) {
		if(null == stringValue){
			return "";
		}
		
		// double quotes are doubled so the value stays inside its quoted SQL literal
		return stringValue.replace("\"", "\"\"");
	}
	
	public TWFile(int id, String fileTag, com.sytenex.masterchef.Constants.FileType fileType){
		this._id = id;
		this.fileTag = fileTag;
		this.isZipContent = ApplicationUtils.isZip(fileTag);
		this.fileType = fileType;
	}
	
	/**
	 * isZipContent is first worked out from the tag and then set to the passed flag, so the flag
	 * is what remains.
	 */
	public TWFile(int id, String fileTag,boolean isZipContent,com.sytenex.masterchef.Constants.FileType fileType){
		this._id = id;
		this.fileTag = fileTag;
		this.isZipContent = ApplicationUtils.isZip(fileTag);
		this.isZipContent = isZipContent;
		this.fileType = fileType;
	}
	
	/**
	 * Returns true only when it reaches downloadSync, which needs a type with real content and no
	 * existing id folder; false means no download was started.
	 */
	public boolean downloadFile(){
        boolean toRetun = false;
		if(this.hasRealContent()){
			if(!fileExists()){
				String finalPath = this.getFolderContentForFile();
				String fileName = this.getFileName();
				ApplicationUtils.downloadSync(fileTag,finalPath,fileName);
                toRetun = true;
			}
		}
        
        return toRetun;
	}
	
	
	/**
	 * SparseArray.get gives null when no file has that id.
	 */
	public static TWFile getFileById(int id, SparseArray<TWFile> files) {
		return files.get(id);
	}
	
	/**
	 * Any directory named by the id under the folder the file downloads to counts as present, whatever it holds.
	 */
	private boolean fileExists(){
		boolean exists = false;
		// Uses the same base folder as getFolderContentForFile, without its trailing slash.
		String folderPath = (saveAsModuleFile) ? ApplicationUtils.getModuleFilesPath() : ApplicationUtils.getUserFolderPath();
		File file = new File(folderPath+""+this._id);
		if(null != file && file.exists() && file.isDirectory()){
			exists = true;
		}
		
		return exists;
	}
	
	/**
	 * The Url, Stopper and MicroEvent types have nothing to download.
	 */
	public boolean hasRealContent(){
		return fileType != Constants.FileType.kFileTypeUrl && fileType != Constants.FileType.kFileTypeStopper && fileType!= Constants.FileType.kFileTypeMicroEvent;
	}
	
	/**
	 * Takes the text after the last dot; with no dot, lastIndexOf is -1, so the whole name comes
	 * back.
	 */
	public String getExtension(String filename){
		return filename.substring(filename.lastIndexOf('.') + 1, filename.length());
	}
	
	/**
	 * For id 42 and fileTag media/clip.mp4 this gives 42.mp4.
	 */
	public String getFileName(){
		return String.valueOf(_id)+"."+getExtension(this.fileTag);
	}
	
	public  String getFolderContentForFile() {
            return (saveAsModuleFile) ? ApplicationUtils.getModuleFilesPath()+ String.valueOf(_id)+"/" : ApplicationUtils.getUserFolderPath()+ String.valueOf(_id)+"/";	
	}
	
	/**
	 * With the same id 42, this is the base folder followed by 42/42.mp4.
	 */
	public String getFullPath(){
		return getFolderContentForFile()+getFileName();
	}

	public static String getTableName() {
		return "FILES";
	}

	@Override
	public String getTable() {
		return getTableName();
	}

	/**
	 * Missing keys read as id 0, a type from fromInteger(0) and an empty URL.
	 */
	public static TWFile getFileFromJson(JSONObject jfile) {
		int id = jfile.optInt("Id");
		Constants.FileType type = Constants.FileType.fromInteger((jfile.optInt("Type")));
		String url = jfile.optString("Url");
		return new TWFile(id, url, type);
	}

}
