/*
 * Keeps a set of Ensembl database collections, keyed by collection name, and stores them as
 * pretty-printed JSON in the user's module folder. getDefaultDB is the entry point and caches one
 * shared instance. It first tries loadDB on the store file. If there is no store, buildTest
 * fetches collections over HTTP through readDb and adds them. The instance is then saved. Because
 * Gson does not restore the transient back-links, every deserialized EnsemblDB has buildRefs run
 * on it before use.
 */
package com.calvetro.pipelinestools.ensembl.db;

import com.calvetro.pipelineCommander.PipelineCommander;
import com.calvetro.users.UserManager;
import com.calvetro.utils.PreferenceManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;

public class GenomesDB {
	/**
	 * Transient, so Gson neither writes nor reads it; getDefaultDB must set it again after a load.
	 */
	transient UserManager userManager;
	/**
	 * Starts with a slash because it is appended directly to the module folder path as a string.
	 */
	static final String STORE_FILE = "/dbAll.store";

	/**
	 * Keyed by DB name, so putting a second collection with the same name replaces the first.
	 */
	private HashMap<String, EnsemblDB> dbCollections = new HashMap<String, EnsemblDB>();
	public Collection<EnsemblDB> getDbCollections() {return dbCollections.values();};

	/**
	 * Both readDb calls hit the same server endpoint; each result is given its own name and server
	 * URL before being put in the map. The object is then written to the store file.
	 */
	public void buildTest() {
		// read First DB
		EnsemblDB db = readDb();
		// An unreachable server or a refused user gives no database; what was read is kept.
		if (db == null) return;
		db.setDBName("Ensembl Genomes");
		db.setServerURL("ftp://ftp.ensembl.org/pub/");
		dbCollections.put(db.getDBName(), db);
		db = readDb();
		if (db == null) return;
		db.setDBName("Ensembl Fungi");
		db.setServerURL("ftp://ftp.ensemblgenomes.org/pub/fungi/");
		dbCollections.put(db.getDBName(), db);
		 		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
		File userPath = userManager.getLocalPathManager().getModuleFolder();
		String histLocalStoreFile = STORE_FILE;
		BufferedWriter br;
		try {
			// Write failures are only printed, so the in-memory collections stay usable even if
			// nothing reaches disk.
			br = new BufferedWriter(new FileWriter(userPath+histLocalStoreFile));
			br.write(gson.toJson(this));
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		}
	 
	
	/**
	 * Connection settings come from preferences and default to empty strings. The user name is
	 * URL-encoded and the password is sent as its lowercased hash from PipelineCommander.md5Hash.
	 */
	public static EnsemblDB readDb()   {
		 
		String host = PreferenceManager.getInstance().get("ssh_host", "");
		String user = PreferenceManager.getInstance().get("ssh_user","");
		String password = PreferenceManager.getInstance().get("ssh_password", "");
		 

		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
		try {
			URL url = new URL("http://" + host + "/"+"gpro/ensembl/db_ensembl.php"+"?user=" + URLEncoder.encode(user, "UTF-8") + "&pass=" + PipelineCommander.md5Hash(password).toLowerCase());
			URLConnection urlConn = url.openConnection();
			 
			// Only the connect timeout is set: 30 × 1000 = 30000 ms.
			urlConn.setConnectTimeout(30 * 1000); // for 30 secs
			BufferedReader b = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String allFile = ""; 
			String line;
			while ((line = b.readLine()) != null) {
				// Newlines are added back because readLine strips them.
				allFile += line + "\n";
			}
			b.close();
		 
			System.out.println(allFile);
			EnsemblDB dbRef = gson.fromJson(allFile, EnsemblDB.class);
			// Rebuilds the links that Gson leaves unset before the result is handed out.
			dbRef.buildRefs();
			return dbRef;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when any of the three caught exceptions occurs. Runtime exceptions, such as
		// Gson's JsonSyntaxException on a bad response, are not caught here and propagate.
		return null;
		 
	}

	/**
	 * Shared cache. Once it is set, later getDefaultDB calls return it whatever UserManager they
	 * pass.
	 */
	private static GenomesDB defaultDB = null;
	public static GenomesDB getDefaultDB(UserManager userManager) {
		if (defaultDB ==null)
		{
			defaultDB	= loadDB(userManager);
			// With no store yet, the collections are read from the server and stored. When the
			// server gives none, nothing is stored or kept, so the next call asks again.
			if (defaultDB == null) {
				GenomesDB read = new GenomesDB();
				read.userManager = userManager;
				read.buildTest();
				if (read.dbCollections.isEmpty())
					return read;
				defaultDB = read;
			}
			// The UserManager is reattached after any load, and the store is rewritten even when
			// it was just read.
			defaultDB.userManager = userManager;
			defaultDB.saveDB();
		}
		return defaultDB;
	}

	/**
	 * Writes the shared defaultDB instance, not necessarily this object, to the store file.
	 */
	private void saveDB() {
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();
		String localStoreFile = STORE_FILE;
		File userPath = userManager.getLocalPathManager().getModuleFolder();
		BufferedWriter br;
		try {
			br = new BufferedWriter(new FileWriter(userPath+localStoreFile));
			br.write(gson.toJson(defaultDB));
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	 
	}

	/**
	 * A missing store file raises FileNotFoundException, an IOException, so this returns null and
	 * getDefaultDB falls back to the server.
	 */
	static GenomesDB loadDB(UserManager userManager) {
		String localStoreFile = STORE_FILE;
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization().setPrettyPrinting().create();

		File userPath = userManager.getLocalPathManager().getModuleFolder();
		BufferedReader br;
		try {
			br = new BufferedReader(new FileReader(userPath+localStoreFile));
			String allFile = "";

			String line;

			while ((line = br.readLine()) != null) {
				// Lines are joined without newlines, which the JSON parser does not need.
				allFile += line;
			}
			br.close();
			GenomesDB db = gson.fromJson(allFile,GenomesDB.class);
			db.fixRefs();
			return db;
		} catch (IOException e) {
			e.printStackTrace();

		}

		return null;
	}

	/**
	 * Re-links each loaded collection to its releases and indexes, as readDb does for fetched
	 * ones.
	 */
	private void fixRefs() {
		for(EnsemblDB edb: dbCollections.values())
		{			edb.buildRefs() ;}


	}

	/**
	 * Matches on getDBName by a linear scan of the values rather than a map lookup; returns null
	 * when no name matches.
	 */
	public EnsemblDB  getCollectionByName(String nameKey) {
		for(EnsemblDB edb: dbCollections.values())
			if (edb.getDBName().equals(nameKey) ) {
				return edb;
			}

		return null;

	}
	
}
