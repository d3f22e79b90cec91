/*
 * Holder for a paging request: a start offset, a page size and an optional direction, which the
 * two-argument constructor leaves null.
 */
package aero.panasonic.inflight.services.common.v2;

public class PagingOption {

    private Direction direction;
    private int pageSize;
    private int startOffset;

    public enum Direction{

        START("start"), END("end"), UNDEFINED("undefined");

        private final String name;

        Direction(final String name){
            this.name = name;
        }

        /**
         * Upper-cases the input before valueOf, so "end" gives END. An unknown name throws
         * IllegalArgumentException, and null throws NullPointerException.
         */
        public static Direction fromString(final String name) throws IllegalArgumentException{
            return Direction.valueOf(name.toUpperCase());
        }

        @Override
        public final String toString(){
            return name;
        }
    }

    public PagingOption(int startOffset, int pageSize) {
        this(startOffset, pageSize, null);
    }

    public PagingOption(int startOffset, int pageSize, Direction direction) {
        this.startOffset = startOffset;
        this.pageSize = pageSize;
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }
}
