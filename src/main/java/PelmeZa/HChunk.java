/*
 * Records which blocks were hidden in a chunk of a named world, and what they were, so they can be
 * restored later. An HChunk is identified by its chunk coordinates and world name only, so a
 * freshly built HChunk can find the stored record in a list. Ore keeps a block's chunk-relative
 * position together with its id and data, and is identified by that position alone.
 */
package PelmeZa;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HChunk implements Serializable{
    public final int x;
    public final int z;
    public final String world;
    private List<Ore> ore = new ArrayList<>();

    /**
     * Returns the live list, so a caller that removes entries while iterating must copy it first.
     */
    public List<Ore> getOre() {
        return ore;
    }

    public void setOre(List<Ore> ore) {
        this.ore = ore;
    }
    
    public HChunk(int x, int z, String w){
        this.x = x;
        this.z = z;
        this.world = w;
    }
    
    public void add(int x, int y, int z, int id, byte data){
        ore.add(new Ore(x,y,z,id,data));
    }
    
    public void remove(Ore o){
        ore.remove(o);
    }
    
    /**
     * Returns the first stored ore at that position, or null if there is none.
     */
    public Ore whatIsThis(int x,int y,int z){
        for(Ore o:ore){
            if(o.isIt(x, y, z))
                return o;
        }
        return null;
    }
    
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof HChunk){
            HChunk c = (HChunk) obj;
            // World names are compared case-sensitively, so every key must use the same casing;
            // OreListener lowercases them.
            if(x == c.x && z == c.z && Objects.equals(world, c.world))
                return true;
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + this.x;
        hash = 17 * hash + this.z;
        hash = 17 * hash + (this.world != null ? this.world.hashCode() : 0);
        return hash;
    }
    
    /**
     * Ore is an inner class, so each instance holds a reference to its HChunk, and serializing an
     * Ore also serializes that chunk.
     */
    public class Ore implements Serializable {
        public final int x;
        public final int y;
        public final int z;
        public final int id;
        public final int data;
        
        /**
         * id and data are ignored here, so remove(o) drops whichever stored ore shares o's
         * position.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Ore other = (Ore) obj;
            if (this.x != other.x) {
                return false;
            }
            if (this.y != other.y) {
                return false;
            }
            if (this.z != other.z) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 79 * hash + this.x;
            hash = 79 * hash + this.y;
            hash = 79 * hash + this.z;
            return hash;
        }
        
        public Ore(int x, int y, int z, int id, int data){
            // Remainders keep the sign of the input: x 18 is stored as 2, and x -3 as -3.
            this.x = x%16;
            this.y = y%256;
            this.z = z%16;
            this.id = id;
            this.data = data;
        }
        
        public boolean isIt(int x,int y,int z){
            // Compares against the absolute value modulo the range, so isIt(-3, 70, 18) matches an
            // ore stored at 3, 70, 2.
            if((this.x == Math.abs(x)%16)&&(this.y == Math.abs(y)%256)&&(this.z == Math.abs(z)%16))
                return true;
            return false;
        }
    }
}
