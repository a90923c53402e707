/*
 * Describes one release of an EnsemblDB, with its indexes kept in a map keyed by index id.
 * buildRefs makes sure every species of the database has one index for each supported type. It
 * re-links indexes that already exist, then registers every mapper of the database with every
 * index. The link to the database is transient and is set again by buildRefs after loading.
 */
package com.calvetro.pipelinestools.ensembl.db;

import com.calvetro.pipelinestools.ensembl.db.Index.IndexType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class Release {

	private String release;
	private String id;

	private String path;
	private HashMap<String, Index> indeces;
	private transient EnsemblDB db = null;

	public Release(EnsemblDB db) {
		this.db = db;
		setIndeces(new HashMap<String, Index>());
	}

	/**
	 * Also points the index back to this release.
	 */
	public void addIndex(Index index) {
		// making sure to not add an index twice or overwrite it
		if (indeces.containsKey(index.getId()))
			throw new IllegalArgumentException("Can not add new Index with the same id as an existing Index");

		indeces.put(index.getId(), index);
		index.setRelease(this);
	}

	public String getId() {
		return id;
	}

	public String getRelease() {
		return release;
	}

	void setRelease(String release) {
		this.release = release;
	}
	void setId(String id) {
		this.id = id;
	}
	/**
	 * For example, path pub and release 75 give pub/release-75/.
	 */
	public String getPath() {
		return path+"/release-"+getRelease()+"/" ;
	}

	void setPath(String path) {
		this.path = path;
	}

	public Collection<Index> getIndeces() {
		return indeces.values();
	}

	private void setIndeces(HashMap<String, Index> indeces) {
		this.indeces = indeces;
	}

	public Index getIndex(String indexId) {
		return indeces.get(indexId);
	}


	public EnsemblDB getEnsemblDB() {
		return db;
	}

	public void buildRefs(EnsemblDB ensemblDB) {
		db = ensemblDB;

		// Update Index : First Create All Index Files	
		for (Species species : ensemblDB.getSpecies()) {
			for (IndexType supportedIndexType : getSupportedIndexTypes()) {
				// The enum constant's toString gives its name, so the id looks like
				// speciesId-Genome.
				String indexID = species.getId() + "-" + supportedIndexType;
				Index spIndex = getIndex(indexID);
				if (spIndex == null) {
					Index index = new Index(this);

					index.setType(supportedIndexType);
					index.setPrefix(species.getId());
					index.setId(indexID);
					index.setSpeciesId(species.getId());
					// Any index id that is already present is routed to buildRefs instead, so
					// addIndex never throws here.
					addIndex(index);				
				}
				else	spIndex.buildRefs(this);;



			}


		}
		 

		// Runs after every index exists, so both new and loaded indexes get a status record for
		// each mapper.
		for(Index index: getIndeces()) {
			for(Mapper mapper: ensemblDB.getMappers()) {
				index.updateIndexMapperStatus(mapper);
			}
		}

	}

	static List<IndexType>  supportedIndexTypesList = null;
	/**
	 * Built once and cached. It holds Genome, CDS and CDNA; Other is left out.
	 */
	public  static List<IndexType> getSupportedIndexTypes() {
		if (  supportedIndexTypesList ==null) {
			 supportedIndexTypesList = new ArrayList<IndexType>();
			 supportedIndexTypesList.add(IndexType.Genome);
			 supportedIndexTypesList.add(IndexType.CDS);
			 supportedIndexTypesList.add(IndexType.CDNA);
		}
		return supportedIndexTypesList;

	} 
 
}
