/*
 * A record of goods sold to a player in a game: the amount, whether it is paid and the bill; both
 * constructors route their sale fields through one init method.
 */
package ru.fendavex.paintball.database.models;

public class Sale extends BaseModel {

    private long mIdGame;
    private long mIdPlayer;
    private long mIdGoods;
    private int mAmount;
    private boolean mPaid;
    private float mBill;

    /**
     * Arguments run game, player, goods, then amount; swapping the three long ids still compiles,
     * so their order must be kept by callers.
     */
    public Sale(long id, long serverId, boolean active, String code, boolean modified, long gameId, long playerId, long goodsId, int amount, boolean paid, float bill) {
        super(id, serverId, active, code, modified);
        init(gameId, playerId, goodsId, amount, paid, bill);
    }

    /**
     * A new sale starts unpaid with a bill of 0, and the BaseModel fields are left at their
     * defaults.
     */
    public Sale(long gameId, long playerId, long goodsId, int amount) {
        init(gameId, playerId, goodsId, amount, false, 0);
    }

    /**
     * Shared by both constructors so the sale fields are set in one place.
     */
    private void init(long gameId, long playerId, long goodsId, int amount, boolean paid, float bill) {
        mIdGame = gameId;
        mIdPlayer = playerId;
        mIdGoods = goodsId;
        mAmount = amount;
        mPaid = paid;
        mBill = bill;
    }

    public long getIdGoods() {
        return mIdGoods;
    }

    public void setIdGoods(long idGoods) {
        mIdGoods = idGoods;
    }

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public long getIdPlayer() {
        return mIdPlayer;
    }

    public void setIdPlayer(long idPlayer) {
        mIdPlayer = idPlayer;
    }

    public long getIdGame() {
        return mIdGame;
    }

    public void setIdGame(long idGame) {
        mIdGame = idGame;
    }

    public float getBill() {
        return mBill;
    }

    public void setBill(float bill) {
        mBill = bill;
    }

    public boolean isPaid() {
        return mPaid;
    }

    /**
     * The parameter shadows the field, which is why this is needed; without it the assignment
     * would change only the parameter.
     */
    public void setPaid(boolean mPaid) {
        this.mPaid = mPaid;
    }
}
