package selvaRel.gunner;

/**
 * Recebe os resultados das balas virtuais.
 */
public interface AxeVBListener {

    /**
     * Called once per virtual bullet, after hit is set.
     */
    public void updateVB(AxeVB source);

    /**
     * Called each tick the bullet is in the impact window.
     */
    public void setImpactAngle(AxeVB source);

}
