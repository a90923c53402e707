/*
 * Checks two things. The first is how a parsed EnsemblDB expands its releases into one index per
 * type, each with an entry for every mapper. The second is how GenomesDB.getDefaultDB fetches the
 * default database from the local server, keeps it in a static field and writes it to a store file
 * that loadDB reads back. forgetDefaultDB clears both the file and the static field, so a test
 * starts as if on first use.
 */
package com.calvetro.pipelinestools.ensembl.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

import com.calvetro.pipelineCommander.ServerMain;
import com.calvetro.users.UserManager;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

public class GenomesDBTest {

	/**
	 * One species, two mappers and one release whose index map is empty; buildRefs fills that map.
	 */
	static final String SMALL_DB = "{\"dbKey\":\"k\",\"dbName\":\"Small\","
			+ "\"mappers\":{\"bowtie2\":{\"id\":\"bowtie2\",\"program\":\"Bowtie2\"},\"bwa\":{\"id\":\"bwa\",\"program\":\"BWA\"}},"
			+ "\"species\":{\"homo_sapiens\":{\"id\":\"homo_sapiens\",\"name\":\"homo_sapiens\",\"commonName\":\"Human\"}},"
			+ "\"releases\":{\"100\":{\"id\":\"100\",\"release\":\"100\",\"path\":\"/data/ensembl\",\"indeces\":{}}}}";

	@Test
	void buildRefsMakesAnIndexPerTypeAndAMapperEntryPerMapper() {
		EnsemblDB db = new Gson().fromJson(SMALL_DB, EnsemblDB.class);
		db.buildRefs();
		// The second call proves that buildRefs does not add duplicates: the counts below are the
		// same as after a single call.
		db.buildRefs();
		Release release = db.getRelease("100");
		// One species gives three indices, one per index type, and each index holds one entry per
		// mapper, two here.
		assertEquals(3, release.getIndeces().size());
		Index genome = release.getIndex("homo_sapiens-Genome");
		assertEquals(2, genome.getIndexMapper().size());
		// The path is built as release path + "/release-" + id + "/fasta/" + species + "/".
		assertEquals("/data/ensembl/release-100/fasta/homo_sapiens/", genome.getPath());
		assertEquals("BWA", genome.getIndexMapper("bwa").getMapper().getProgram());
	}

	/** Drops the database that getDefaultDB keeps and stores, as at a first start. */
	public static void forgetDefaultDB(UserManager user) throws Exception {
		new File(user.getLocalPathManager().getModuleFolder(), GenomesDB.STORE_FILE).delete();
		// defaultDB is a private static field, so it is reached by reflection and set on null as
		// the instance.
		Field kept = GenomesDB.class.getDeclaredField("defaultDB");
		kept.setAccessible(true);
		kept.set(null, null);
	}

	@Test
	void theDefaultDatabaseComesFromTheServerAndIsStoredUnderOneName() throws Exception {
		UserManager user = new UserManager();
		File store = new File(user.getLocalPathManager().getModuleFolder(), GenomesDB.STORE_FILE);
		forgetDefaultDB(user);
		// With the server down nothing is read, stored or kept.
		assertTrue(GenomesDB.getDefaultDB(user).getDbCollections().isEmpty());
		assertFalse(store.exists());
		// The server is stopped in finally, so a failed assertion does not leave it running.
		HttpServer server = ServerMain.start();
		try {
			GenomesDB genomes = GenomesDB.getDefaultDB(user);
			// The server's data gives 2 collections. "Ensembl Fungi" has 2 releases, each with 9
			// indices, and every index has 4 mappers.
			assertEquals(2, genomes.getDbCollections().size());
			EnsemblDB fungi = genomes.getCollectionByName("Ensembl Fungi");
			assertEquals(2, fungi.getReleases().size());
			for (Release release : fungi.getReleases()) {
				assertEquals(9, release.getIndeces().size());
				for (Index index : release.getIndeces())
					assertEquals(4, index.getIndexMapper().size());
			}
			assertTrue(store.isFile());

			// loadDB reads back the store file that getDefaultDB wrote.
			GenomesDB stored = GenomesDB.loadDB(user);
			assertEquals(9, stored.getCollectionByName("Ensembl Genomes").getRelease("104").getIndeces().size());
			assertEquals("Mouse", stored.getCollectionByName("Ensembl Genomes").getRelease("104").getIndex("mus_musculus-CDS").getSpecies().getCommonName());
		} finally {
			server.stop(0);
		}
	}
}
