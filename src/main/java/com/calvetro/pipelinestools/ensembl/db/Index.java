/*
 * Describes one reference index: the data for a single species and index type within one release.
 * It holds fasta and annotation file names and a list of per-mapper status records. Links to the
 * Release and Species are transient, while releaseId and speciesId are serialized. After a JSON
 * load, buildRefs puts the release back and getSpecies looks up the species lazily from the id.
 * Release creates these objects and calls updateIndexMapperStatus for every mapper, so each index
 * ends up with one status record per mapper id.
 */
package com.calvetro.pipelinestools.ensembl.db;

import java.util.ArrayList;

public class Index {

	/**
	 * Each constant carries a numeric id, a display name and a folder name.
	 */
	public enum IndexType {
		Genome(100, "Genome", "dna"), CDS(200, "Coding Sequence", "cds"), CDNA(300, "Complementary DNA", "cdna"), Other(400, "Other", "na")
		;
		private int id;
		private String typeName;
		private String folder;
		IndexType(int id, String typeName, String folder) {
			setId(id);
			setTypeName(typeName);
			setFolder(folder);
		}
		public String getTypeName() {
			return typeName;
		}
		private void setTypeName(String typeName) {
			this.typeName = typeName;
		}
		public int getId() {
			return id;
		}
		private void setId(int id) {
			this.id = id;
		}
		public String getFolder() {
			return folder;
		}
		private void setFolder(String folder) {
			this.folder = folder;
		}


	}
	private String prefix = "";	
	/**
	 * Release builds it from the species id, a dash and the enum constant name. For example,
	 * species id homo_sapiens with CDNA gives homo_sapiens-CDNA.
	 */
	private String id;// prefix-indextype 

	private String annotationFile = "";
	private String fastaFile = "";

	private IndexType type = IndexType.Genome;
	private ArrayList<IndexMapper> indexMappersStatus = new ArrayList<IndexMapper>();

	transient Release release_db;// set again in buildRefs
	String releaseId;
	/**
	 * Only speciesId is serialized; this cache is filled on demand by getSpecies.
	 */
	private transient Species species;
	private String speciesId;
	public String getPrefix() {
		return prefix;
	}

	void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getAnnotationFile() {
		return annotationFile;
	}

	void setAnnotationFile(String annotationFile) {
		this.annotationFile = annotationFile;
	}

	/**
	 * Resolves both links first and returns an empty string if either is missing. Otherwise the
	 * path is the release path, then EnsemblDB.FASTA_FOLDER, then the species name, each followed
	 * by a slash.
	 */
	public String getPath() {
		getRelease();
		getSpecies();
		if (release_db ==null || species == null) {
			return "";
			
		}
		String indexPath = release_db.getPath() + EnsemblDB.FASTA_FOLDER + "/" + species.getName() + "/";
		
		return indexPath;
	}

	public IndexType getType() {
		return type;
	}
 
	void setType(IndexType type) {
		this.type = type;
	}

	/**
	 * The release must not be null, because setRelease reads its id.
	 */
	public Index(Release releaseDB) {
		setRelease(releaseDB);
	}

	/**
	 * Also copies the release id so it survives serialization, unlike the transient link.
	 */
	public void setRelease(Release releaseDB) {
	 
		release_db = releaseDB;
		releaseId = releaseDB.getId();

	}

	public Release getRelease() {
		return release_db;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
	/**
	 * New records always start as NotReady.
	 */
	void addMapper(Mapper mapper) {
		IndexMapper indexMapper = new IndexMapper(mapper,this);
		indexMapper.setMapper(mapper);
		indexMapper.setStatus(IndexMapper.IndexStatus.NotReady);
		getIndexMapper().add(indexMapper);
	}


	/**
	 * Looks the species up once through the release's EnsemblDB and caches it. The release must
	 * already be set.
	 */
	public Species getSpecies() {
		if (species==null) {
			EnsemblDB db = release_db.getEnsemblDB();
			species = db.getSpecies(speciesId);

		}
		return species;
	}

	public void setSpecies(Species species) {
		this.species = species;
		this.speciesId = species.getId();
	}

	public String getSpeciesId() {
		return speciesId;
	}

	/**
	 * Clears the cached species so the next getSpecies call looks up the new id.
	 */
	public void setSpeciesId(String speciesId) {
		this.speciesId = speciesId;
		species = null;
	}

	public String getFastaFile() {
		return fastaFile;
	}

	public void setFastaFile(String fastaFile) {
		this.fastaFile = fastaFile;

	}

	/**
	 * Adds a NotReady record only when none exists for this mapper id. Repeated calls leave the
	 * existing status unchanged and add no duplicates.
	 */
	public void updateIndexMapperStatus(Mapper mapper) {
		IndexMapper indexMapper = getIndexMapper(mapper.getId());
		if (indexMapper == null) {
			addMapper(mapper);

		}

	}

	/**
	 * Linear search by mapper id; returns null when there is no match.
	 */
	IndexMapper getIndexMapper(String mapperId) {
		for(IndexMapper im: indexMappersStatus) {
			if (im.getMapperId().equals(mapperId)) {
				return im;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so callers' changes affect this index.
	 */
	public ArrayList<IndexMapper> getIndexMapper() {
		return indexMappersStatus;
	}

	/**
	 * Gson can leave the list null when the stored JSON lacks it, so an empty list is put in
	 * first. Each record is then pointed back to this index.
	 */
	public void buildRefs(Release release) {
		setRelease(release);
		if (indexMappersStatus  == null) {
			indexMappersStatus =  new ArrayList<IndexMapper>();
		}
		
		for(IndexMapper indexMapperStatus: indexMappersStatus ) {
			indexMapperStatus.setIndex(this);
		}
		
	}
}
