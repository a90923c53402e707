/*
 * Holds one database's catalogue of mappers, releases and species, each in a HashMap keyed by the
 * object's own id. Lookups by id return null for an unknown id instead of throwing. The add
 * methods refuse a second object with an id already in use. buildRefs hands this database to every
 * release. IndexMapper.getMapper reaches this object through an index's release to resolve a
 * stored mapper id.
 */
package com.calvetro.pipelinestools.ensembl.db;

import com.calvetro.users.UserManager;

import java.util.Collection;
import java.util.HashMap;

public class EnsemblDB {
    /**
     * Marked transient, so Java serialization skips it and it is null after deserialization.
     */
    transient UserManager userManager;
    public static String Mapper_ID_BOWTIE = "bowtie2";
    public static String Mapper_ID_TOPHAT = "tophat2";
    public static String Mapper_ID_BWA = "bwa";
    public static String Mapper_ID_HISAT = "hisat2";
    public static String FASTA_FOLDER = "fasta";
    public static String GTF_FOLDER = "gtf";



    private String dbName = "Em";
    private String serverURL = null;

    public String getDBName() {
        return dbName;
    }

    public void setDBName(String name) {
        this.dbName = name;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    /**
     * Same lookup as getRelease: returns the release stored under dbId, or null when there is
     * none.
     */
    public Release getDB(String dbId) {
        if (releases.containsKey(dbId)) {
            return releases.get(dbId);
        }
        return null;
    }


    private HashMap<String, Mapper> mappers;
    /**
     * Created here rather than in the constructor like mappers and species. Field initializers run
     * before the constructor body, so all three maps exist once construction finishes.
     */
    private HashMap<String, Release> releases = new HashMap<>();
    private HashMap<String, Species> species;
    private String dbKey;

    public EnsemblDB(String dbKey) {
        this.dbKey = dbKey;

        setMappers(new HashMap<>());
        setSpecies(new HashMap<>());
    }

    public static void createSample() {


    }

    /**
     * HashMap gives no iteration order, so releases are visited in no fixed sequence and must not
     * rely on one another having been built first.
     */
    public void buildRefs() {
        for (Release release : releases.values()) {
            release.buildRefs(this);
        }
    }

    /**
     * Returns the map's live values view, so later additions show up in it and removals through it
     * change the map.
     */
    Collection<Species> getSpecies() {
        return species.values();
    }

    /**
     * Throws IllegalArgumentException when the id is taken, so an existing entry is never silently
     * replaced. A null mapper fails earlier, with a NullPointerException at getId.
     */
    private void addMapper(Mapper mapper) {
        if (mappers.containsKey(mapper.getId()))
            throw new IllegalArgumentException("Can not add new Mapper with the same id as an existing Mapper");
        mappers.put(mapper.getId(), mapper);
    }

    /**
     * Same duplicate-id rule as addMapper, applied to releases.
     */
    private void addRelease(Release release) {

        if (releases.containsKey(release.getId()))
            throw new IllegalArgumentException("Can not add new Release with the same id as an existing Release");
        releases.put(release.getId(), release);

    }

    /**
     * this.species names the field because the parameter shadows it.
     */
    private void addSpecies(Species species) {
        if (this.species.containsKey(species.getId()))
            throw new IllegalArgumentException("Can not add new Species with the same id as an existing Species");
        this.species.put(species.getId(), species);
    }

    public Collection<Mapper> getMappers() {
        return mappers.values();
    }

    public Collection<Release> getReleases() {
        return this.releases.values();
    }

    private void setMappers(HashMap<String, Mapper> mappersHM) {
        this.mappers = mappersHM;
    }

    private void setSpecies(HashMap<String, Species> speciesHM) {
        this.species = speciesHM;
    }


    /**
     * Because of the containsKey guard, an unknown id yields null, which callers such as
     * IndexMapper.getMapper must handle.
     */
    public Mapper getMapper(String mapperId) {
        if (mappers.containsKey(mapperId)) {
            return mappers.get(mapperId);
        }
        return null;
    }

    public Species getSpecies(String speciesId) {
        if (species.containsKey(speciesId)) {
            return species.get(speciesId);
        }
        return null;
    }

    public Release getRelease(String releaseId) {
        if (releases.containsKey(releaseId)) {
            return releases.get(releaseId);
        }
        return null;
    }

    public String getDBKey() {
        return dbKey;
    }
}
